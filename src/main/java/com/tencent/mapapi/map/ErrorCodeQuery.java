package com.tencent.mapapi.map;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ErrorCodeQuery
{
    /**
     * Returns info.error from the JSON reply. Returns null if the request throws, there is no
     * body, or the reply lacks info.error.
     */
    public final Integer getErrorCode()
    {
        Integer integer = null;
        com.tencent.mapapi.location.HttpResponse type = null;
        try
        {
            type = com.tencent.mapapi.location.HttpUtil.request(url, com.tencent.mapapi.location.ClientInfo.getUserAgent());
        }
        catch (Exception e)
        {
            return integer;
        }
        if (type == null || type.data == null)
            return null;
        String encoding = type.charset;
        String str = null;
        try
        {
            // Decodes with the charset the response reports. If it is unsupported, str stays null.
            str = new String(type.data, encoding);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception) { }
        JSONObject jsonobject = null;
        int i = 0;
        try
        {
            jsonobject = new JSONObject(str);
            i = jsonobject.getJSONObject("info").getInt("error");
        }
        catch (JSONException jsonexception)
        {
            return null;
        }
        return Integer.valueOf(i);
    }

    public ErrorCodeQuery(String s)
    {
        url = "";
        // The URL is stored in the form ApiUtil.formatUrl returns.
        url = ApiUtil.formatUrl(s);
    }

    private String url;
}
