/*
 * Empty shadows let the framework's own tab code run; getParent reads the mParent field, and the
 * sandbox check always answers false.
 */
package com.elvalio.itelmobiledialer.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/** Host stand-in: empty shadows replace Robolectric's, so the real TabHost runs the tabs. */
public class HostShadows {

	@Implements(className = "android.widget.TabHost")
	public static class Host extends ShadowViewGroup {
	}

	@Implements(className = "android.widget.TabHost$TabSpec")
	public static class Spec {
	}

	@Implements(className = "android.app.ActivityGroup")
	public static class Group extends ShadowActivity {
	}

	@Implements(className = "android.app.TabActivity")
	public static class Tabs extends ShadowActivity {
	}

	@Implements(Activity.class)
	public static class Child extends ShadowActivity {
		@RealObject
		Activity realActivity;

		@Implementation
		protected Activity getParent() {
			return ReflectionHelpers.getField(realActivity, "mParent");
		}
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class Sandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
