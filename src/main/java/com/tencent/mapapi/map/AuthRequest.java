/*
 * Runs one authentication request: isSuccess calls the inherited fetch, which requests the URL
 * given to the constructor and passes the response bytes to parse. parseResult reads info.error
 * from the JSON body. Only while a listener is set does it record SUCCESS for error 0, or FAIL
 * otherwise, in the shared ApiUtil.authStatus. The returned Boolean says whether a reply was read
 * and parsed, not whether authentication passed.
 */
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
        return (String) argument;
    }

    private Boolean parseResult(byte data[]) throws UnsupportedEncodingException {
        if (data == null) {
            return Boolean.valueOf(false);
        }
        int errorCode = 0;
        String str = new String(data, encoding);
        JSONObject jsonobject = null;
        try {
            jsonobject = new JSONObject(str);
            errorCode = jsonobject.getJSONObject("info").getInt("error");
        } catch (JSONException jsonexception) {
            return Boolean.valueOf(false);
        }
        // With no listener set, ApiUtil.authStatus is left unchanged.
        if (listener != null) {
            if (errorCode == 0) {
                ApiUtil.authStatus = RequestStatus.SUCCESS;
            } else {
                ApiUtil.authStatus = RequestStatus.FAIL;
            }
        }

        // True means the JSON was read; a nonzero error code still returns true.
        return Boolean.valueOf(true);
    }

    @Override
    protected final Object parse(byte data[]) throws UnsupportedEncodingException {
        return parseResult(data);
    }

    public AuthRequest(String url) {
        // The URL is stored as the request argument, and the key is null.
        super(url, null);
    }

    RequestListener listener;

    @Override
    public  final void clear() {
        listener = null;
    }
}
