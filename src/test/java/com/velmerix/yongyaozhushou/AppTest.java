package com.velmerix.yongyaozhushou;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmerix.yongyaozhushou.activity.user.Act_Login;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.Backend;

/** Test helper: a fresh backend stand-in per test class, the app pointed at it, and waits. */
public abstract class AppTest {
	protected static Backend server;

	@BeforeClass
	public static void startServer() throws Exception {
		// The address is taken from the started server through baseUrl rather than fixed.
		server = Backend.start(0);
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void pointApp() {
		// Set before each test, because requests build their URL from mainUrl at call time.
		VelmeRixApi.mainUrl = server.baseUrl();
		// Emptied so a login from an earlier test does not carry over.
		VelmeRixApi.uid = "";
	}

	/** Runs the main looper until the condition holds (the stand-in answers on other threads). */
	public static void waitFor(BooleanSupplier done) {
		// 15 s at most. Each pass drains the main looper, then sleeps 10 ms so replies from other
		// threads can arrive.
		long deadline = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup runs create, start and resume, so the screen is shown and its first requests are
		// sent.
		return c.setup().get();
	}

	/** Logs in through Act_Login as a user does. */
	public static void login(String name, String pass) {
		Act_Login a = start(Act_Login.class, null);
		type(a.findViewById(R.id.username), name);
		type(a.findViewById(R.id.userpass), pass);
		a.findViewById(R.id.submit).performClick();
		// Done only once the login is stored, because the reply arrives after the click returns.
		waitFor(() -> new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).isLogin());
	}

	/** Types into an EditText or into the EditText inside an InputLayout. */
	public static void type(View v, String text) {
		if (!(v instanceof EditText)) {
			v = find(v, EditText.class);
		}
		((EditText) v).setText(text);
	}

	static View find(View v, Class<?> type) {
		// Depth first, so the first match in child order wins; null when nothing matches.
		if (type.isInstance(v)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				View f = find(g.getChildAt(i), type);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/** The rows of a list view or of a pull-to-refresh list, without its header and footer. */
	public static android.widget.ListAdapter rows(View list) {
		if (list instanceof com.handmark.pulltorefresh.library.PullToRefreshListView) {
			list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list).getRefreshableView();
		}
		android.widget.ListAdapter a = ((android.widget.ListView) list).getAdapter();
		// The header wrapper is removed so counts and positions cover data rows only.
		return a instanceof android.widget.HeaderViewListAdapter
				? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Waits until the list shows at least n rows and returns the text of each row's R.id.title. */
	public static java.util.List<String> titles(View list, int n) {
		// rows(list) is null until an adapter is set, so it is checked first.
		waitFor(() -> rows(list) != null && rows(list).getCount() >= n);
		java.util.List<String> out = new java.util.ArrayList<>();
		android.widget.ListAdapter a = rows(list);
		for (int i = 0; i < a.getCount(); i++) {
			// Each row is built fresh with no convertView, so its text comes from the adapter's
			// data.
			View row = a.getView(i, null, (android.view.ViewGroup) list);
			out.add(((TextView) row.findViewById(R.id.title)).getText().toString());
		}
		return out;
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String toast() {
		// Null when no toast has been shown since the last reset.
		return ShadowToast.getTextOfLatestToast();
	}

	public static Intent next() {
		// Consumes the intent: each call returns the next started one, or null when none is left.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
