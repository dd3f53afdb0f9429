package com.velmerix.yongyaozhushou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: `mvn -B test -Dtest=Launch`. Starts the backend stand-in on a free loopback port,
 * launches the manifest's launcher activity (Splash), lets its 1.5 s pass and prints what the main
 * screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch extends AppTest {

	@Test
	public void launch() throws Exception {
		// Resolves the launcher activity declared in the manifest. With none declared, this
		// returns null and the next line throws.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Class<?> first = Class.forName(launcher.getComponent().getClassName());
		start(first.asSubclass(android.app.Activity.class), launcher);
		// Moves the looper clock past Splash's 1.5 s delay so that it starts the next screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		Intent main = next();
		// Skips other queued intents up to MainTabActivity; if none comes, main ends up null and
		// starting it throws.
		while (main != null && !main.getComponent().getClassName().equals(MainTabActivity.class.getName())) {
			main = next();
		}
		MainTabActivity tabs = start(MainTabActivity.class, main);
		java.util.List<String> feed = titles(tabs.findViewById(R.id.list), 3);
		System.out.println(launcher.getComponent().getShortClassName() + " -> " + main.getComponent().getShortClassName()
				+ ", tab " + ((android.support.v4.app.FragmentTabHost) tabs.findViewById(android.R.id.tabhost)).getCurrentTabTag()
				+ ", home feed from " + server.baseUrl() + ":");
		for (String row : feed) {
			System.out.println("  " + row);
		}
		// The bottom bar must hold four tabs.
		assertEquals(4, ((android.view.ViewGroup) tabs.findViewById(R.id.tab)).getChildCount());
	}
}
