/*
 * Holds a process-wide connected flag that the dialer screens and the service read and set, plus
 * one shared StunInfo.
 */
package com.elvalio.itelmobiledialer.signalling;

public class SIPProvider {
	public static boolean connected;
	private static final StunInfo stunInfo = new StunInfo();

	public static StunInfo getStunInfo() {
		return stunInfo;
	}
}
