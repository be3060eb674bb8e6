package com.tencent.mapapi.map;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Subclasses supply the URL and the body parser. fetch handles the request and its failures.
 */
abstract class RemoteRequest {

    protected String key;
    protected String encoding;
    protected Object argument;
    protected String requestUrl;

    protected abstract Object parse(byte[] abyte0) throws UnsupportedEncodingException;

    protected abstract String buildUrl();

    public final Object fetch() {
        com.tencent.mapapi.location.HttpResponse msg = null;
        // A null argument means there is nothing to request.
        if (this.argument == null) {
            return null;
        }
        requestUrl = buildUrl();

        try {
            msg = com.tencent.mapapi.location.HttpUtil.request(requestUrl, "QQ Map Mobile");
        } catch (Exception ex) {
            return null;
        }
        // A failed or empty response returns null, so callers cannot tell it from a parse result
        // of null.
        if (msg == null || msg.data == null) {
            return null;
        }

        try {
            // encoding must be set before parse, because subclasses decode the body with it.
            encoding = msg.charset;

            return parse(msg.data);

        } catch (IOException ex) {
            return null;
        }

    }

    public RemoteRequest(Object obj, String key) {
        this.key = "";
        encoding = null;
        requestUrl = "";
        argument = obj;
        this.key = key;
    }
}
