/*
 * Base for worker threads that report back to a MessageHandler: subclasses set params and command
 * before start, then post results or errors as Android Messages.
 */
package com.renvino.supplier.api;

import android.os.Message;

import com.renvino.supplier.handler.MessageHandler;

import org.json.JSONObject;

public class ApiThread extends Thread {
	
	public JSONObject params = null;
	public MessageHandler handler = null;
	public int command = -1;
	
	public ApiThread(MessageHandler handler)
	{
		this.handler = handler;
		params = new JSONObject();
	}
	
	protected void sendResult(int cmd, Object obj)
	{
		sendMessage(cmd, obj, 0, 0);
	}
	
	protected void sendMessage(int cmd,  Object obj, int arg1, int arg2)
	{
		Message msg = handler.obtainMessage();
		msg.what = cmd;
		msg.obj = obj;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		msg.sendToTarget();
	}
	
	protected void sendError(String error)
	{
		// Every error uses what -100, and a null text becomes "error".
		if ( error == null ) error = "error";
		Message msg = handler.obtainMessage();
		msg.obj = error;
		msg.what = -100;
		msg.sendToTarget();
	}
}
