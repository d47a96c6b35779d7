/* Stand-in for the Baidu map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}
}
