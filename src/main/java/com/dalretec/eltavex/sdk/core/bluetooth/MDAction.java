/*
 * Holds the integer action codes for opening a door, scanning for devices and initialising.
 */
package com.dalretec.eltavex.sdk.core.bluetooth;

public class MDAction {
	public static final int ACTION_OPEN_DOOR = 1008;
	public static final int ACTION_SCAN_DEVICES = 1009;
	public static final int ACTION_INIT = 1010;
}
