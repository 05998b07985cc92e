/*
 * Static flag that is true only between a leave hint and the next resume.
 */
package com.elvalio.itelmobiledialer.util;

public class ActivityTracker {
	public static boolean userLeft;

	public static void onUserLeaveHint() {
		userLeft = true;
	}

	public static void onActivityResumed() {
		userLeft = false;
	}
}
