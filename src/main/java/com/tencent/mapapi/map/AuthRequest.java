package com.tencent.mapapi.map;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

final class AuthRequest extends RemoteRequest implements AuthCallback {

    @Override
    public final Boolean isSuccess() {
        return (Boolean) fetch();
    }

    @Override
    protected final String buildUrl() {
        // The argument passed to the constructor is the request URL itself.
        return (String) argument;
    }

    private Boolean parseResult(byte abyte0[]) throws UnsupportedEncodingException {
        if (abyte0 == null) {
            return Boolean.valueOf(false);
        }
        int threshold = 0;
        // Uses the charset that fetch stored from the response.
        String str = new String(abyte0, encoding);
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(str);
            threshold = jsonobject.getJSONObject("info").getInt("error");
        } catch (JSONException jsonexception) {
            return Boolean.valueOf(false);
        }
        // authStatus changes only while a listener is attached. Error 0 means SUCCESS, and
        // anything else means FAIL.
        if (listener != null) {
            if (threshold == 0) {
                ApiUtil.authStatus = RequestStatus.SUCCESS;
            } else {
                ApiUtil.authStatus = RequestStatus.FAIL;
            }
        }

        // True means only that the reply parsed, whatever the error code.
        return Boolean.valueOf(true);
    }

    @Override
    protected final Object parse(byte abyte0[]) throws UnsupportedEncodingException {
        return parseResult(abyte0);
    }

    public AuthRequest(String s) {
        super(s, null);
    }

    RequestListener listener;

    @Override
    public  final void clear() {
        // After this, replies no longer update ApiUtil.authStatus.
        listener = null;
    }
}
