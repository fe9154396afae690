/*
 * Each shadowed static method appends a label to the shared calls list (for onEvent, the event
 * name itself) and then calls the real method through the Agent reflector. Tests read calls to
 * check the order of lifecycle and event reports.
 */
package mineRio.Android.Fantasy;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Test spy on the real analytics SDK: notes each call that the app makes, then hands it on to the
 * SDK itself. Set for every test in robolectric.properties.
 */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
	/**
	 * It is static and shared by every test in the JVM, so the installer tests clear it in setUp.
	 */
	static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void onResume(Context context) {
		calls.add("onResume");
		reflector(Agent.class).onResume(context);
	}

	@Implementation
	protected static void onPause(Context context) {
		calls.add("onPause");
		reflector(Agent.class).onPause(context);
	}

	@Implementation
	protected static void onEvent(Context context, String event) {
		calls.add(event);
		reflector(Agent.class).onEvent(context, event);
	}

	@ForType(MobclickAgent.class)
	interface Agent {
		@Static @Direct void onResume(Context context);
		@Static @Direct void onPause(Context context);
		@Static @Direct void onEvent(Context context, String event);
	}
}
