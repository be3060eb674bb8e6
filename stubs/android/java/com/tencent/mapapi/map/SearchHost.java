/*
 * Map SDK stand-in for its search (the search server can't be had): requests are answered from
 * the small address table in AddressTable, in the form the search server's answers take, and
 * the answer goes through the SDK's own RouteResponseHandler to the listener, on the main
 * thread, as an answer from the network would.
 */
package com.tencent.mapapi.map;

import android.os.Handler;
import android.os.Looper;

public class SearchHost {

	private static final int SEARCH = 6;
	private static final int GEOCODE = 32;

	final SearchListener listener;
	RequestStatus status = RequestStatus.SUCCESS;
	/** The answer to the last request, null while it is awaited. */
	Object response = null;
	private String name = "";
	private boolean active = true;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final RouteResponseHandler responseHandler = new RouteResponseHandler(this);

	public SearchHost(MapView mapView, SearchListener listener) {
		this.listener = listener;
	}

	String getName() {
		return name;
	}

	boolean isActive() {
		return active && listener != null;
	}

	/** Searches a city for places whose name or address the text names. */
	public void a(String city, String text) {
		send(SEARCH, "search " + city + " " + text, AddressTable.search(city, text));
	}

	/** Looks up the address of a position. */
	public void a(GeoPoint point) {
		send(GEOCODE, "geocode " + point, AddressTable.geocode(point));
	}

	/** Ends the search: requests still awaited are dropped, later ones are not sent. */
	public void a() {
		active = false;
		handler.removeCallbacksAndMessages(null);
	}

	private void send(final int type, String requestName, final byte[] answer) {
		if (!isActive()) {
			return;
		}
		// a new request takes the place of one still awaited
		handler.removeCallbacksAndMessages(null);
		name = requestName;
		response = null;
		status = RequestStatus.TRYING;
		final TaskState task = new TaskStateAdapter(this);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!task.isActive() || !task.isPending()) {
					return;
				}
				response = answer;
				task.setResult(0);
				responseHandler.onResponse(type, Integer.valueOf(0), answer, "UTF-8");
			}
		});
	}
}
