/*
 * Map SDK stand-in (missing here): where a request to the map's servers stands.
 */
package com.tencent.mapapi.map;

enum RequestStatus {
	TRYING, SUCCESS, FAIL
}
