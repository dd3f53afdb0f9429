/*
 * Robolectric tests for launch, the main tab host, the home feed, the detail web page, the news
 * and search tabs and the polling push service, run against the HTTP server object reached through
 * server. The tests drive the real screens, check the intents they start through opened(), and
 * advance the paused main looper by hand with idle(ms), so the splash delay and the poll interval
 * can be stepped exactly. Helpers sign direct HTTP posts the way the app builds its token. They
 * also read private fields of the server object by reflection to see what the app made it record.
 */
package com.velmerix.yongyaozhushou;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.alipay.android.app.lib.Rsa;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telmevik.baselib.util.DeviceUuidFactory;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS;
import com.velmerix.yongyaozhushou.activity.news.*;
import com.velmerix.yongyaozhushou.activity.player.Act_PDFPlayer;
import com.velmerix.yongyaozhushou.activity.user.Act_Login;
import com.velmerix.yongyaozhushou.activity.user.Act_Signin;
import com.velmerix.yongyaozhushou.fragment.*;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.service.PushService;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Launch, the main tabs, home, the detail page, the news tab, the search tab and push. */
@RunWith(RobolectricTestRunner.class)
public class MainTest extends AppTest {
	/**
	 * The application context used for services, the notification manager and stored preferences.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void splashStartsPushTakesStoredUidAndOpensTabsAfter1500ms() {
		// Stores a logged-in demo user whose uid the splash must restore.
		demo();
		VelmeRixApi.uid = ""; // a new process: only the stored uid is left
		// Taken before the splash is created, so the delay is measured from creation.
		long created = SystemClock.uptimeMillis();
		Splash s = start(Splash.class, null);
		// The splash starts PushService before anything else is checked.
		assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The uid comes back from storage, not from memory.
		assertEquals("1", VelmeRixApi.uid);
		// Idles to one millisecond before 1500 ms have passed since creation: if 3 ms have already
		// gone by, this idles 1496 ms and no intent may be started yet.
		idle(created + 1499 - SystemClock.uptimeMillis());
		assertNull(next());
		// One more millisecond reaches the delay, so the main tabs open and the splash finishes.
		idle(1);
		opened(MainTabActivity.class);
		assertTrue(s.isFinishing());
	}

	@Test
	public void tabsSwitchUserTabNeedsLoginStateSurvivesRecreationAndLoginIsReported() {
		// setup() creates, starts, resumes and shows the activity.
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class).setup();
		tab(c.get(), R.id.tab2, "figure", Fragment_Search.class);
		tab(c.get(), R.id.tab3, "infomation", Fragment_Infomation.class);
		// Without a login the user tab opens Act_Login and the news tab stays current.
		tab(c.get(), R.id.tab4, "news", Fragment_Index.class);
		opened(Act_Login.class);
		demo();
		// After logging in, the same button shows the userInfo fragment.
		tab(c.get(), R.id.tab4, "userInfo", Fragment_UserInfo.class);
		c.recreate();
		// After recreate() the current tab survives; button 0 only checks it.
		tab(c.get(), 0, "userInfo", Fragment_UserInfo.class);
		assertTrue(c.get().findViewById(R.id.tab4).isSelected());
		tab(c.get(), R.id.tab1, "news", Fragment_Index.class); // the first tab answers again
		String device = new DeviceUuidFactory(app).getDeviceUuid();
		// Polls until the server lists a device entry for demo that begins with this device's
		// uuid.
		waitFor(() -> devicesOfDemo().stream().anyMatch(d -> d.toString().startsWith(device)));
	}

	@Test
	public void homeFeedRefreshesAndOpensCategoriesAndRowsByMd() {
		MainTabActivity a = start(MainTabActivity.class, null);
		PullToRefreshListView list = (PullToRefreshListView) a.findViewById(R.id.list);
		List<String> feed = titles(list, 9);
		assertNull(ShadowAlertDialog.getLatestAlertDialog()); // no stored user to update: no failure
		assertTrue(feed.containsAll(Arrays.asList("合理用药小测试", "合理用药基础（PDF讲义）", "医院药学部开展合理用药宣传周活动")));
		// Parallel arrays: button i must open screens[i]; without a login category_4 opens
		// Act_Login, and after logging in it opens Act_BBS.
		int[] buttons = { R.id.category_1, R.id.category_2, R.id.category_3, R.id.category_4 };
		Class<?>[] screens = { Act_Injections.class, Act_Train.class, Act_Ticket.class, Act_Login.class };
		for (int i = 0; i < 4; i++) {
			a.findViewById(buttons[i]).performClick();
			opened(screens[i]);
		}
		// Without a login the quiz row shows a toast and the PDF row opens nothing.
		click(list, "合理用药小测试");
		assertEquals("您还未认证，暂不开放该功能", toast());
		click(list, "合理用药基础（PDF讲义）");
		assertNull(next());
		// a news row opens its detail; viewing it counts, and pull-to-refresh shows the new count
		String pv = pv(list, "医院药学部开展合理用药宣传周活动");
		click(list, "医院药学部开展合理用药宣传周活动");
		Intent detail = opened(Act_NewsDetail.class);
		assertEquals(0, detail.getIntExtra("type", -1));
		assertEquals("5", detail.getStringExtra("id"));
		// Starting the detail is what registers the view the count below checks.
		WebView web = (WebView) start(Act_NewsDetail.class, detail).findViewById(R.id.webview);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		pull(list);
		// "点击量：12" becomes "点击量：13".
		String more = "点击量：" + (Integer.parseInt(pv.replace("点击量：", "")) + 1);
		waitFor(() -> more.equals(pv(list, "医院药学部开展合理用药宣传周活动")));
		// A refresh replaces the rows instead of appending them.
		assertEquals(feed.size(), rows(list).getCount());
		demo();
		a.findViewById(R.id.category_4).performClick();
		opened(Act_BBS.class);
		click(list, "合理用药小测试");
		assertEquals("1", opened(Act_TicketDetail.class).getStringExtra("id"));
		click(list, "合理用药基础（PDF讲义）");
		assertEquals("1", opened(Act_PDFPlayer.class).getStringExtra("id"));
	}

	@Test
	public void detailShowsDataLoadsUrlOrFetchesNewsAndInjection() {
		// Data passed in the intent is shown with the server's base URL.
		WebView web = web(new Intent().putExtra("title", "t").putExtra("data", "<p>正文</p>"));
		assertEquals("<p>正文</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(server.baseUrl(), shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		// The sign-in screen's read link opens the detail for the privacy policy page.
		start(Act_Signin.class, null).findViewById(R.id.textRead).performClick();
		web = web(opened(Act_NewsDetail.class));
		assertEquals(server.baseUrl() + "privacypolicy.htm", shadowOf(web).getLastLoadedUrl());
		// Type 0 fetches a news item (id 3), type 1 an injection (id 4).
		assertTrue(fetched(0, "3").contains("抗菌药物实行分级管理"));
		assertTrue(fetched(1, "4").contains("2-8℃冷藏"));
	}

	@Test
	public void newsTabListsByTypeOpensDetailAndEndsLoading() {
		demo(); // signed in: the list answers' user is stored without a failure alert
		MainTabActivity a = start(MainTabActivity.class, null);
		waitFor(() -> rows(a.findViewById(R.id.list)).getCount() > 0);
		// Counts the dialogs first, so loadingEnded looks only at dialogs shown after the tab
		// switch.
		int shown = ShadowDialog.getShownDialogs().size();
		View v = tab(a, R.id.tab3, "infomation", Fragment_Infomation.class).getView();
		assertEquals(Arrays.asList("新版国家基本药物目录解读", "国家药监局发布药品不良反应监测年度报告"), titles(v.findViewById(R.id.list), 2));
		loadingEnded(shown);
		// btn_01 lists a different news type.
		v.findViewById(R.id.btn_01).performClick();
		assertEquals(Arrays.asList("抗菌药物临床应用管理办法要点"), titles(v.findViewById(R.id.list), 1));
		click(v.findViewById(R.id.list), "抗菌药物临床应用管理办法要点");
		Intent detail = opened(Act_NewsDetail.class);
		assertEquals(0, detail.getIntExtra("type", -1));
		assertEquals("3", detail.getStringExtra("id"));
	}

	@Test
	public void searchTabFindsInjectionsCoursesAndNewsAndSaysWhenNothingFound() {
		MainTabActivity a = start(MainTabActivity.class, null);
		waitFor(() -> rows(a.findViewById(R.id.list)).getCount() > 0);
		View v = tab(a, R.id.tab2, "figure", Fragment_Search.class).getView();
		View list = v.findViewById(R.id.list);
		int shown = ShadowDialog.getShownDialogs().size();
		search(v, "注射");
		assertTrue(titles(list, 5).containsAll(Arrays.asList("胰岛素注射液", "注射用青霉素钠")));
		loadingEnded(shown);
		click(list, "胰岛素注射液");
		Intent detail = opened(Act_NewsDetail.class);
		// Type 1 marks an injection detail.
		assertEquals(1, detail.getIntExtra("type", -1));
		assertEquals("4", detail.getStringExtra("id"));
		search(v, "没有这种药");
		waitFor(() -> "没有找到您要的结果.".equals(toast()));
		// btn_01 switches the search to courses, btn_02 below to news.
		v.findViewById(R.id.btn_01).performClick();
		search(v, "PDF");
		assertEquals(Arrays.asList("合理用药基础（PDF讲义）", "抗菌药物分级管理（PDF讲义）"), titles(list, 2));
		// A course needs a login; once logged in, the same row opens the PDF player.
		click(list, "合理用药基础（PDF讲义）");
		opened(Act_Login.class);
		demo();
		click(list, "合理用药基础（PDF讲义）");
		assertEquals("1", opened(Act_PDFPlayer.class).getStringExtra("id"));
		v.findViewById(R.id.btn_02).performClick();
		search(v, "用药");
		assertEquals(Arrays.asList("医院药学部开展合理用药宣传周活动", "夏季儿童用药安全提示"), titles(list, 2));
		click(list, "夏季儿童用药安全提示");
		assertEquals("4", opened(Act_NewsDetail.class).getStringExtra("id"));
	}

	@Test
	public void pushPollsEvery15sAndNotifiesEachMessageOpeningSplash() throws Exception {
		demo();
		new SharedPreferencesUtil(app).setNotiTime(1); // last notified long ago: the 2024 messages are new
		ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Both stored messages are notified on the first poll.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 2);
		assertTrue(texts(nm).contains("欢迎使用用药助手！"));
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		// Tapping a notification opens Splash.
		assertEquals(Splash.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		// lixue writes to demo; the next poll, 15 s after the last, brings it
		post("BBS_PM_Reply", "uid", "2", "to_uid", "1", "message", "下午三点开会");
		// 14 s after the previous poll nothing new may appear.
		idle(14000);
		assertEquals(2, shadowOf(nm).getAllNotifications().size());
		// Advances one second at a time until the third notification arrives.
		waitFor(() -> {
			idle(1000);
			return shadowOf(nm).getAllNotifications().size() == 3;
		});
		assertTrue(texts(nm).contains("lixue 给您发来私信：下午三点开会"));
		service.destroy();
	}

	// ---------------------------------------------------------------- helpers

	static void idle(long ms) {
		// Moves the main looper's clock forward by ms and runs every task that falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static void demo() {
		login("demo", "123456");
		while (next() != null) {
			// drop the main tabs Act_Login opened
		}
	}

	static Intent opened(Class<?> screen) {
		Intent i = next();
		// A null intent is compared as a null class name, so the failure shows the expected screen
		// instead of a NullPointerException.
		assertEquals(screen.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	/** Clicks a bottom-bar button (0: none) and checks the tab and its fragment shown. */
	static Fragment tab(MainTabActivity a, int button, String tag, Class<?> type) {
		// Button 0 only checks the current tab.
		if (button != 0) {
			a.findViewById(button).performClick();
		}
		// Idles so the fragment transaction from the click is committed.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(tag, ((FragmentTabHost) a.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
		assertTrue(type.isInstance(f) && f.isVisible());
		return f;
	}

	static void click(View list, String title) {
		// Accepts either the pull-to-refresh wrapper or a plain ListView.
		ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		int i = titles(list, 1).indexOf(title);
		assertTrue(title, i >= 0);
		// Adds the header count, since ListView positions include headers.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
	}

	static String pv(View list, String title) {
		int i = titles(list, 1).indexOf(title);
		View row = rows(list).getView(i, null, (android.view.ViewGroup) list);
		return ((android.widget.TextView) row.findViewById(R.id.pv)).getText().toString();
	}

	static void search(View fragment, String kw) {
		type(fragment.findViewById(R.id.search_text), kw);
		fragment.findViewById(R.id.search_btn).performClick();
	}

	/** The dialogs shown since `before` dialogs had been shown (the loading dialog) are all dismissed. */
	static void loadingEnded(int before) {
		// Needs at least one dialog shown since before, and every one of them must be dismissed.
		waitFor(() -> ShadowDialog.getShownDialogs().size() > before && ShadowDialog.getShownDialogs()
				.subList(before, ShadowDialog.getShownDialogs().size()).stream().noneMatch(Dialog::isShowing));
	}

	/** A user's pull-to-refresh gesture. */
	static void pull(View list) {
		// Every event shares one down time and event time.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 30; y <= 610; y += 20) { // past the slop, then past the header's height
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 610, 0));
	}

	WebView web(Intent intent) {
		// Setting the class gives the intent a component, which start expects.
		intent.setClass(app, Act_NewsDetail.class);
		return (WebView) start(Act_NewsDetail.class, intent).findViewById(R.id.webview);
	}

	/** The HTML Act_NewsDetail shows for the extras IntentUtil.intent2NewsDetail passes. */
	String fetched(int type, String id) {
		WebView w = web(new Intent().putExtra("id", id).putExtra("type", type).putExtra("title", "t"));
		waitFor(() -> shadowOf(w).getLastLoadDataWithBaseURL() != null);
		return shadowOf(w).getLastLoadDataWithBaseURL().data;
	}

	static List<String> texts(NotificationManager nm) {
		List<String> out = new java.util.ArrayList<>();
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			out.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		}
		return out;
	}

	/** Calls the stand-in as another client would, signed like RequestParamsToken. */
	static void post(String endpoint, String... kv) throws Exception {
		// TreeMap sorts the keys, so the signature string is built in key order: message, to_uid,
		// uid.
		TreeMap<String, String> p = new TreeMap<>();
		// Arguments come as key and value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < kv.length; i += 2) {
			p.put(kv[i], kv[i + 1]);
		}
		// The signature is the fixed prefix followed by each key and its raw value; the body holds
		// the same pairs URL-encoded.
		StringBuilder sign = new StringBuilder("YOUR_TOKEN_SALT"), body = new StringBuilder();
		p.forEach((k, v) -> {
			sign.append(k).append(v);
			body.append(k).append('=').append(URLEncoder.encode(v, UTF_8)).append('&');
		});
		// The token is the MD5 of the whole signature string.
		body.append("token=").append(Rsa.getMD5(sign.toString()));
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + endpoint).openConnection();
		// Writing a body turns the request into a POST.
		c.setDoOutput(true);
		c.getOutputStream().write(body.toString().getBytes(UTF_8));
		// The reply must contain code 10.
		assertTrue(new String(c.getInputStream().readAllBytes(), UTF_8).contains("\"code\":10"));
	}

	/** The devices the stand-in recorded for demo (Sys_Log). */
	static List<?> devicesOfDemo() {
		try {
			// Reads the users list from the server's private d field.
			for (Object u : (List<?>) field(field(server, "d"), "users")) {
				if ("1".equals(field(u, "id"))) {
					return (List<?>) field(u, "devices");
				}
			}
			// Null if no user has id "1".
			return null;
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static Object field(Object o, String name) throws ReflectiveOperationException {
		// Walks up the class chain until the field is found; at the root class the
		// NoSuchFieldException is rethrown.
		for (Class<?> c = o.getClass(); ; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				if (c.getSuperclass() == null) {
					throw e;
				}
			}
		}
	}
}
