package com.galretix.common;

/**
 * Constants used throughout the application. *************
 */
public class NSDConstants {

	// Debug tag, for logging
	public static final String TAG = "NSD";
}
