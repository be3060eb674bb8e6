/*
 * WeChat share SDK stand-in (see IWXAPI): a send-message request, under the name the app uses.
 */
package com.tencent.mm.sdk.openapi;

public class d {
	/** The transaction id. */
	public String a;
	/** The message. */
	public g b;
	/** The scene: 0 a chat, 1 the moments. */
	public int c_2;
}
