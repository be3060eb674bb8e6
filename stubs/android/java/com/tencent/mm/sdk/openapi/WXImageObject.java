/*
 * WeChat share SDK stand-in (see IWXAPI): a picture to share, by its url.
 */
package com.tencent.mm.sdk.openapi;

public class WXImageObject {
	public String imageUrl;
}
