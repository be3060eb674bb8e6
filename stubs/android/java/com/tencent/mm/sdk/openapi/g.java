/*
 * WeChat share SDK stand-in (see IWXAPI): a media message, under the name the app uses.
 */
package com.tencent.mm.sdk.openapi;

public class g {
	/** The title. */
	public String b;
	/** The description. */
	public String c_2;
	/** The thumbnail's bytes. */
	public byte[] d;
	/** The media object, if any. */
	public WXImageObject e;
}
