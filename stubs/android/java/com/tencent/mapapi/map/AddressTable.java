/*
 * The map search stand-in's data (stands in for the search server): a small table of places,
 * and the answers the search server would give from it, as JSON: a search (type 6) lists the
 * places of the city whose name or address the text names, with x and y in Mercator metres
 * (RouteResponseHandler adds the SDK's shifts); a geocode (type 32) gives the nearest place within 2 km of a
 * position. Nothing found is answered as an error.
 */
package com.tencent.mapapi.map;

import com.tencent.mapapi.location.MercatorUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AddressTable {

	/** city, name, address, latitude, longitude */
	static final String[][] PLACES = {
		{ "成都", "天府广场", "成都市青羊区人民南路一段86号", "30.657420", "104.065930" },
		{ "成都", "春熙路", "成都市锦江区春熙路", "30.656960", "104.080950" },
		{ "成都", "宽窄巷子", "成都市青羊区长顺上街127号", "30.669150", "104.055800" },
		{ "成都", "武侯祠", "成都市武侯区武侯祠大街231号", "30.646230", "104.047580" },
		{ "成都", "成都东站", "成都市成华区邛崃山路333号", "30.629430", "104.140700" },
		{ "广州", "天河城", "广州市天河区天河路208号", "23.132070", "113.322940" },
		{ "广州", "天河路", "广州市天河区天河路100号", "23.137466", "113.352425" },
	};

	private static final double NEAR_METRES = 2000.0;

	private AddressTable() {
	}

	static byte[] search(String city, String text) {
		String wanted = text == null ? "" : text.trim();
		JSONArray pois = new JSONArray();
		try {
			for (int i = 0; i < PLACES.length; i++) {
				String[] place = PLACES[i];
				if (wanted.length() == 0 || (city != null && !city.equals(place[0]))) {
					continue;
				}
				if (wanted.contains(place[1]) || place[1].contains(wanted)
						|| place[2].contains(wanted) || wanted.contains(place[2])) {
					double latitude = Double.parseDouble(place[3]);
					double longitude = Double.parseDouble(place[4]);
					pois.put(new JSONObject().put("poitype", 0).put("uid", "place" + i)
							.put("name", place[1]).put("addr", place[2]).put("phone", "")
							.put("pinfo", "")
							.put("pointx", String.valueOf(MercatorUtils.fromLongitude(longitude)))
							.put("pointy", String.valueOf(MercatorUtils.fromLatitude(latitude))));
				}
			}
			JSONObject info = new JSONObject().put("type", 6).put("total", pois.length())
					.put("error", pois.length() == 0 ? 1 : 0);
			return answer(info, new JSONObject().put("pois", pois));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static byte[] geocode(GeoPoint point) {
		JSONArray results = new JSONArray();
		try {
			int nearest = -1;
			double nearestMetres = NEAR_METRES;
			for (int i = 0; i < PLACES.length; i++) {
				double metres = distance(point, Double.parseDouble(PLACES[i][3]),
						Double.parseDouble(PLACES[i][4]));
				if (metres <= nearestMetres) {
					nearest = i;
					nearestMetres = metres;
				}
			}
			if (nearest >= 0) {
				results.put(new JSONObject().put("name", PLACES[nearest][1])
						.put("addr", PLACES[nearest][2])
						.put("pointx", point.getLongitude() / 1E6)
						.put("pointy", point.getLatitude() / 1E6));
			}
			JSONObject info = new JSONObject().put("type", 32).put("error", 0);
			return answer(info, new JSONObject().put("results", results));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] answer(JSONObject info, JSONObject detail) throws JSONException {
		String text = new JSONObject().put("info", info).put("detail", detail).toString();
		try {
			return text.getBytes("UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Metres between a position and a latitude/longitude, on the sphere. */
	private static double distance(GeoPoint point, double latitude, double longitude) {
		double lat1 = Math.toRadians(point.getLatitude() / 1E6);
		double lat2 = Math.toRadians(latitude);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(longitude - point.getLongitude() / 1E6);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * MercatorUtils.EARTH_RADIUS * Math.asin(Math.sqrt(a));
	}
}
