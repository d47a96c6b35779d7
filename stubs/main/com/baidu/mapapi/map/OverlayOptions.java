/* Stand-in for the Baidu map SDK (a map renderer that can't be had here): draws nothing, holds what is put on the map. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
	/** What the overlay shows, in words. */
	abstract String describe();
}
