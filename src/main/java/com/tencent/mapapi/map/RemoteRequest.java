/*
 * Base for one-shot HTTP requests. fetch gets the URL from the subclass, requests it with a fixed
 * user agent, stores the response charset in encoding and hands the body to parse. A missing
 * argument, a request exception, an empty response or an IOException each give null instead of an
 * exception.
 */
package com.tencent.mapapi.map;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

abstract class RemoteRequest {

    protected String key;
    protected String encoding;
    protected Object argument;
    protected String requestUrl;

    protected abstract Object parse(byte[] data) throws UnsupportedEncodingException;

    protected abstract String buildUrl();

    public final Object fetch() {
        com.tencent.mapapi.location.HttpResponse response = null;
        // A null argument means there is nothing to request.
        if (this.argument == null) {
            return null;
        }
        requestUrl = buildUrl();

        try {
            response = com.tencent.mapapi.location.HttpUtil.request(requestUrl, "QQ Map Mobile");
        } catch (Exception ex) {
            return null;
        }
        if (response == null || response.data == null) {
            return null;
        }

        try {
            // Set before parse, so subclasses decode the body with the server's charset.
            encoding = response.charset;

            return parse(response.data);

        } catch (IOException ex) {
            return null;
        }

    }

    public RemoteRequest(Object argument, String key) {
        this.key = "";
        encoding = null;
        requestUrl = "";
        this.argument = argument;
        this.key = key;
    }
}
