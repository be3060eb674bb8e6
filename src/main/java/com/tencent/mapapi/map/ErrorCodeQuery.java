/*
 * Fetches a URL built by ApiUtil.formatUrl and returns the integer at info.error in its JSON body.
 * A failed request, an empty body or unparsable JSON all yield null. This lets callers tell "no
 * code was read" apart from a real code of 0.
 */
package com.tencent.mapapi.map;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorCodeQuery
{
    public final Integer getErrorCode()
    {
        com.tencent.mapapi.location.HttpResponse response = null;
        try
        {
            // Sends the client's user agent with the request.
            response = com.tencent.mapapi.location.HttpUtil.request(url, com.tencent.mapapi.location.ClientInfo.getUserAgent());
        }
        catch (Exception e)
        {
            return null;
        }
        if (response == null || response.data == null)
            return null;
        String encoding = response.charset;
        String str = null;
        try
        {
            str = new String(response.data, encoding);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception) { }
        JSONObject jsonobject = null;
        int errorCode = 0;
        try
        {
            jsonobject = new JSONObject(str);
            errorCode = jsonobject.getJSONObject("info").getInt("error");
        }
        catch (JSONException jsonexception)
        {
            return null;
        }
        return Integer.valueOf(errorCode);
    }

    public ErrorCodeQuery(String s)
    {
        url = "";
        url = ApiUtil.formatUrl(s);
    }

    private String url;
}
