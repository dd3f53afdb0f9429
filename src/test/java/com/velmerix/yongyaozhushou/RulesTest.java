/*
 * Exercises, under Robolectric, the shared rules the screens rely on. These are list paging
 * through a pull-to-refresh list, field checks driven by layout attributes, MD5 request signing,
 * unwrapping of the JSON answer envelope, the province, city and department picker data, date and
 * phone formats, and several library widgets. Each test builds its views against one activity and
 * runs queued main-looper work with idle() before asserting. The envelope test also posts to a
 * port that was just closed, so the HTTP client's failure path runs on another thread, and the
 * test waits for it.
 */
package com.velmerix.yongyaozhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telmevik.baselib.base.BaseArrayAdapter;
import com.telmevik.baselib.base.BasePaperAdapter;
import com.telmevik.baselib.http.GsonResponseHandle;
import com.telmevik.baselib.http.RequestListener;
import com.telmevik.baselib.ui.ADRollView;
import com.telmevik.baselib.ui.AskDialog;
import com.telmevik.baselib.ui.BottomMenuDialog;
import com.telmevik.baselib.ui.EmptyView;
import com.telmevik.baselib.ui.InputLayout;
import com.telmevik.baselib.util.ExpresssoinValidateUtil;
import com.telmevik.baselib.util.PackageUtility;
import com.telmevik.baselib.util.PagingUtility;
import com.telmevik.baselib.util.TextSpanUtil;
import com.telmevik.baselib.util.TimeUtil;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.velmerix.yongyaozhushou.http.JsonResponse;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.CityUtility;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the screens rest on: paging, field checks, request signing, the answer envelope, pickers, formats, library widgets. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	/**
	 * A field initialiser, so JUnit's fresh instance per test method gives every test its own
	 * created, started and resumed activity to use as a view context.
	 */
	final Activity a = Robolectric.buildActivity(Activity.class).setup().get();

	/**
	 * Tasks posted to the main looper do not run until it is idled. Scroll callbacks, dialog
	 * clicks and refresh completion all need this before they can be asserted.
	 */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Drives the paging helper through three pages of size 5, a pull-to-refresh, a failed page and
	 * a total-page cap. Each listener callback is recorded together with the page number the
	 * helper reports at that moment.
	 */
	@Test
	public void pagingReplacesFirstPageEndsOnShortPageAndRefreshesFromPageOne() {
		PullToRefreshListView ptr = new PullToRefreshListView(a);
		// A 300-pixel height against 100-pixel rows keeps the list shorter than its content, so
		// selecting the last row is a real scroll.
		a.setContentView(ptr, new ViewGroup.LayoutParams(-1, 300));
		BaseArrayAdapter<String> adapter = new BaseArrayAdapter<String>(a) {
			public View getView(int i, View v, ViewGroup g) {
				TextView t = new TextView(mContext);
				t.setLayoutParams(new AbsListView.LayoutParams(-1, 100));
				t.setText(getItem(i));
				return t;
			}
		};
		ptr.setAdapter(adapter);
		List<String> calls = new ArrayList<>();
		// The listener needs the helper it is passed to, so the helper sits in a one-element list
		// that the anonymous class reads after construction.
		List<PagingUtility<String>> p = new ArrayList<>();
		// The last argument, 5, is the page size: a page with fewer items marks the end of the
		// data.
		p.add(new PagingUtility<String>(a, ptr, adapter, new PagingUtility.PagingListener() {
			public void onRefreshing() { calls.add("refresh" + p.get(0).getRequestPage()); }
			public void onMore() { calls.add("more" + p.get(0).getRequestPage()); }
			public void noMore() { calls.add("noMore"); }
		}, 5));
		ListView lv = ptr.getRefreshableView();
		// Selects the last data row, skipping footer views such as the loading footer. It then
		// idles so the list's scroll handling can ask for the next page.
		Runnable scrollToEnd = () -> { lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount()); idle(); };

		p.get(0).addData(page("a", 5));
		idle();
		scrollToEnd.run();
		p.get(0).addData(page("b", 5));
		scrollToEnd.run();
		p.get(0).addData(page("c", 2)); // shorter than 5: the last page
		scrollToEnd.run();
		// A second scroll after the short page gives noMore rather than another request. The rows
		// kept are 5 + 5 + 2 = 12.
		scrollToEnd.run();
		assertEquals(Arrays.asList("more2", "more3", "noMore"), calls);
		assertEquals(12, adapter.getCount());
		assertEquals("a0", adapter.getItem(0));
		assertEquals("c1", adapter.getItem(11));

		calls.clear();
		lv.setSelection(0); // back at the top, the user pulls the list down
		idle();
		long t = SystemClock.uptimeMillis();
		// Touch path in pixels: down at 0, moves to 40, 60 and 600, then up. The pull is long
		// enough to start a refresh, as the refresh1 check shows.
		int[] ys = { 0, 40, 60, 600 };
		// Runs ys.length + 1 times. The extra pass is ACTION_UP, whose y is clamped by Math.min to
		// the last entry, 600, and each event is 10 ms after the one before.
		for (int i = 0; i <= ys.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i < ys.length ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, action, 50, ys[Math.min(i, ys.length - 1)], 0));
		}
		idle();
		// A refresh resets the requested page to 1.
		assertEquals(Arrays.asList("refresh1"), calls);
		// After a refresh, the first page replaces the 12 rows instead of appending to them,
		// leaving 5.
		p.get(0).addData(page("n", 5));
		ptr.onRefreshComplete();
		idle();
		assertEquals(5, adapter.getCount());
		assertEquals("n0", adapter.getItem(0));
		scrollToEnd.run(); // paging is open again after the refresh
		assertEquals(Arrays.asList("refresh1", "more2"), calls);
		p.get(0).addData(null); // page 2 failed: scrolling again asks for it again
		scrollToEnd.run();
		// The calls are now refresh1, more2, more2; index 2 is the repeat of the failed page.
		assertEquals("more2", calls.get(2));
		p.get(0).addData(page("o", 5));
		// Page 2 is full at 5 items, so the end here comes from the total-page count and not from
		// a short page.
		p.get(0).setTotalPage(2);
		scrollToEnd.run(); // page 2 of 2 is loaded: no page 3
		assertFalse(calls.contains("more3"));
		assertEquals("noMore", calls.get(calls.size() - 1));
	}

	/**
	 * Builds n items named prefix plus index; for example page("c", 2) gives c0, c1. An n below
	 * the page size of 5 marks a last page.
	 */
	static List<String> page(String prefix, int n) {
		List<String> l = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			l.add(prefix + i);
		}
		return l;
	}

	/**
	 * Each InputLayout takes its check mode from the inflated layout. The same id, phone, is
	 * checked as a mobile number in the forgotten-password layout and not checked at all in the
	 * sign-up layout.
	 */
	@Test
	public void inputLayoutChecksFieldsByTheModeSetInXml() {
		View login = LayoutInflater.from(a).inflate(R.layout.activity_login, null);
		InputLayout name = login.findViewById(R.id.username);
		EditText nameEdit = (EditText) AppTest.find(name, EditText.class);
		assertEquals("请输入用户名", nameEdit.getHint().toString());
		assertEquals("用户名", ((TextView) name.getChildAt(0)).getText().toString());
		assertTrue((((EditText) AppTest.find(login.findViewById(R.id.userpass), EditText.class)).getInputType()
				& InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0);
		assertFalse(name.verfiy()); // notnull, empty
		assertEquals("不能为空", nameEdit.getError().toString());
		// A value of only spaces still fails, so the not-empty check trims before testing.
		AppTest.type(name, "   ");
		assertFalse(name.verfiy());
		AppTest.type(name, "demo");
		assertTrue(name.verfiy());

		InputLayout phone = LayoutInflater.from(a).inflate(R.layout.activity_forgetpass, null).findViewById(R.id.phone);
		assertFalse(phone.verfiy());
		// Ten digits, twelve digits, a second digit of 2, and a trailing letter each fail.
		for (String bad : new String[] { "1380000000", "138000000001", "12800000000", "1380000000a" }) {
			AppTest.type(phone, bad);
			assertFalse(bad, phone.verfiy());
		}
		assertEquals("请输入正确的手机号码", ((EditText) AppTest.find(phone, EditText.class)).getError().toString());
		// Surrounding spaces are accepted, so the phone check trims first.
		AppTest.type(phone, " 13800000000 ");
		assertTrue(phone.verfiy());

		InputLayout optional = LayoutInflater.from(a).inflate(R.layout.activity_signin, null).findViewById(R.id.phone);
		assertTrue(optional.verfiy()); // normal: no check
		AppTest.type(optional, "abc");
		assertTrue(optional.verfiy());
	}

	@Test
	public void generateKeySignsUidAndEveryParameterSortedByName() throws Exception {
		// VelmeRixApi.uid is static and is read when the key is generated; the second half sets it
		// back to empty.
		VelmeRixApi.uid = "7";
		RequestParamsToken p = new RequestParamsToken(a);
		// add and put are mixed to show that both end up in the signed set.
		p.add("pg", "2");
		p.put("keyword", "注射");
		p.add("psize", "20");
		p.GenerateKey();
		// The signed string is the salt followed by each name and value with no separators, sorted
		// by name: keyword, pg, psize, then uid, which is added as a parameter.
		assertEquals(md5("YOUR_TOKEN_SALTkeyword注射pg2psize20uid7"), token(p));

		// With an empty uid, no uid parameter is sent and none is signed.
		VelmeRixApi.uid = "";
		RequestParamsToken anon = new RequestParamsToken(a);
		anon.put("name", "demo");
		anon.GenerateKey();
		assertFalse(anon.toString().contains("uid"));
		assertEquals(md5("YOUR_TOKEN_SALTnamedemo"), token(anon));
	}

	static String token(RequestParamsToken p) {
		// Reads the token from the parameters' string form; \w+ covers the hex digest.
		Matcher m = Pattern.compile("token=(\\w+)").matcher(p.toString());
		assertTrue(p.toString(), m.find());
		return m.group(1);
	}

	static String md5(String s) throws Exception {
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
		// Lowercase hex of the digest. BigInteger(1, d) reads the bytes as positive, and %032x
		// left-pads with zeros so a digest starting with 0 keeps 32 characters.
		return String.format("%032x", new BigInteger(1, d));
	}

	@Test
	public void jsonResponseUnwrapsTheEnvelopeAndReportsFailures() throws Exception {
		List<String> got = new ArrayList<>();
		RequestListener listener = new RequestListener() {
			public void onRequestStart() { got.add("start"); }
			public void onRequestFinish() { got.add("finish"); }
			public void onFailure(int code, String msg) { got.add(code + ":" + msg); }
		};
		JsonResponse<List<String>> list = new JsonResponse<List<String>>(new TypeToken<List<String>>() {}, listener) {
			public void onSuccess(List<String> data, String msg) { got.add(data + "|" + msg); }
		};
		// Code 10 is success. The five answers are: a list, null data, a non-10 code, code 10
		// without data, and code 10 without message.
		String[] answers = { "{code:10,message:'ok',data:['a','b']}", "{code:10,message:'empty',data:null}",
				"{code:30,message:'wrong password'}", "{code:10,message:'ok'}", "{code:10,data:['a']}" };
		for (String answer : answers) {
			list.onSuccess(200, new JSONObject(answer));
		}
		// A non-10 answer passes its code and message to onFailure unchanged.
		assertEquals(Arrays.asList("[a, b]|ok", "null|empty", "30:wrong password"), got.subList(0, 3));
		// A missing data or message field is reported with code -100 rather than as a success.
		assertTrue(got.get(3), got.get(3).startsWith("-100:"));
		assertTrue(got.get(4), got.get(4).startsWith("-100:"));

		List<String> raw = new ArrayList<>();
		// Built without a listener; this subclass overrides the one-argument onSuccess, which
		// receives only the data.
		new JsonResponse<String>(new TypeToken<String>() {}) {
			public void onSuccess(String data) { raw.add(data); }
		}.onSuccess(200, new JSONObject("{code:10,message:'',data:'a b c'}"));
		assertEquals(Arrays.asList("a b c"), raw);

		int closed;
		// Binding port 0 gives a free port, and closing it at once means the following POST is
		// refused locally.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		got.clear();
		VelmeRixApi.getHttpClient().post("http://127.0.0.1:" + closed + "/Home_List", new RequestParamsToken(a), list);
		AppTest.waitFor(() -> got.contains("finish"));
		// Exactly three callbacks: start, one failure with code -100, and finish.
		assertEquals(3, got.size());
		assertEquals("start", got.get(0));
		assertTrue(got.get(1), got.get(1).startsWith("-100:"));

		got.clear(); // the library's other envelope: err_code 0 and a typed data field
		GsonResponseHandle<UserBean> user = new GsonResponseHandle<UserBean>() {
			public void onSuccess(UserBean u) { got.add(u.name); }
			public void onFailure(int code, String msg) { got.add(code + ":" + msg); }
		};
		// onSuccess(status, headers, body) parses the body. err_code 0 yields the typed data, and
		// any other code yields err_code and err_msg.
		user.onSuccess(200, null, "{err_code:0,data:{name:'demo'}}");
		user.onSuccess(200, null, "{err_code:5,err_msg:'no user'}");
		VelmeRixApi.getHttpClient().post("http://127.0.0.1:" + closed + "/Home_List", new RequestParamsToken(a), user);
		AppTest.waitFor(() -> got.size() == 3);
		assertEquals(Arrays.asList("demo", "5:no user"), got.subList(0, 2));
		// A refused connection reaches this handler's onFailure with code 0.
		assertTrue(got.get(2), got.get(2).startsWith("0:"));
	}

	@Test
	public void cityPickerPairsEachProvinceWithItsCities() {
		// The expected first city of each province, in picker order. Its length also fixes the
		// province count at 31.
		String[] firstCity = { "东城区", "黄浦区", "和平区", "万州区", "哈尔滨市", "长春市", "沈阳市", "济南市", "太原市", "西安市",
				"石家庄市", "郑州市", "武汉市", "长沙市", "海口市", "南京市", "南昌市", "广州市", "南宁市", "昆明市", "贵阳市", "成都市",
				"呼和浩特市", "银川市", "兰州市", "西宁市", "拉萨市", "乌鲁木齐市", "合肥市", "杭州市", "福州市" };
		CityUtility c = new CityUtility();
		assertEquals(firstCity.length, c.getProvinces().size());
		for (int i = 0; i < firstCity.length; i++) {
			// getProvince(i) selects province i, and getCitys and getCity then read that
			// province's list.
			String province = c.getProvince(i);
			assertEquals(province, firstCity[i], c.getCitys().get(0));
			assertEquals(province, firstCity[i], c.getCity(0));
		}
		// Selecting index 2 also sets mProvincesIndex, which the next line reads back.
		c.getProvince(2);
		assertEquals("天津市", c.getProvinces().get(c.mProvincesIndex));
		assertEquals("河东区", c.getCity(1));
		assertEquals("心血管", c.getDepartment(0));
		c.getProvince(7);
		assertEquals("神经", c.getDepartment(1));
		assertEquals("其它", c.getDepartments().get(c.getDepartments().size() - 1));
		assertEquals("济南市", c.getCitys().get(0));
	}

	@Test
	public void datesFormatFromSecondsAndPhonesNeedElevenDigitsFrom13To19() {
		// The default zone is switched to UTC+8 and restored in finally, so other tests keep their
		// own.
		TimeZone before = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		try {
			// The number is read as seconds, not milliseconds. Empty and null patterns both fall
			// back to a minutes-precision default, and 0 seconds shows 08:00 because of the +8
			// hour zone.
			assertEquals("2023-11-15 06:13", TimeUtil.formateDate(1700000000L, ""));
			assertEquals("2023/11/15 06:13:20", TimeUtil.formateDate(1700000000L, "yyyy/MM/dd HH:mm:ss"));
			assertEquals("1970-01-01 08:00", TimeUtil.formateDate(0, null));
		} finally {
			TimeZone.setDefault(before);
		}
		for (String good : new String[] { "13800000000", "15912345678", "19900000000" }) {
			assertTrue(good, ExpresssoinValidateUtil.isMobilePhone(good));
		}
		// Rejected: wrong lengths, a second digit of 2 or 0, a first digit of 2, a letter, inner
		// spaces, empty, and null. For null the check returns false instead of throwing.
		for (String bad : new String[] { "1380000000", "138000000000", "12800000000", "10800000000", "23800000000",
				"1380000000a", "138 0000 000", "", null }) {
			assertFalse(bad, ExpresssoinValidateUtil.isMobilePhone(bad));
		}
	}

	@Test
	public void libraryWidgetsFindTheResourcesTheyName() {
		BottomMenuDialog menu = new BottomMenuDialog(a);
		List<String> picked = new ArrayList<>();
		menu.addItem("拍照", v -> picked.add("拍照"));
		menu.addItem("相册", v -> picked.add("相册"));
		menu.show();
		assertTrue(menu.getWindow().hasFeature(Window.FEATURE_NO_TITLE)); // style dialog_bottom_menu
		LinearLayout items = menu.findViewById(R.id.btn_layout);
		// There is one child per addItem, in call order, so child 1 is the second item.
		assertEquals(2, items.getChildCount());
		items.getChildAt(1).performClick();
		assertEquals(Arrays.asList("相册"), picked);
		// The cancel button dismisses the menu.
		menu.findViewById(R.id.btn_cancle).performClick();
		assertFalse(menu.isShowing());

		AskDialog ask = new AskDialog(a);
		// The callback is the positive button's listener. picked already holds one entry, so its
		// result lands at index 1.
		ask.show("确定删除吗？", (d, w) -> picked.add("确定"));
		assertTrue(ask.isShowing());
		assertEquals("确定删除吗？", shadowOf((AlertDialog) ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("确定", picked.get(1));

		// EmptyView is given a hand-built layout carrying the ids it looks up, emptylayout and
		// hint. init is called afterwards so it can find them.
		EmptyView empty = new EmptyView(a, null);
		FrameLayout emptyLayout = new FrameLayout(a);
		emptyLayout.setId(R.id.emptylayout);
		emptyLayout.setVisibility(View.GONE);
		TextView hint = new TextView(a);
		hint.setId(R.id.hint);
		emptyLayout.addView(hint);
		empty.addView(emptyLayout);
		empty.init();
		empty.setHintText("暂无数据");
		// The data layout is inserted below the existing empty layout, giving two children with
		// the empty layout last.
		empty.setDataLayout(R.layout.loading_dialog);
		empty.displayEmpty();
		assertEquals(View.VISIBLE, emptyLayout.getVisibility());
		assertEquals("暂无数据", hint.getText().toString());
		assertEquals(2, empty.getChildCount());
		assertEquals(emptyLayout, empty.getChildAt(1)); // over the data

		// The adapter works on the list passed in, so "b", added afterwards, is position 1 once
		// notifyDataSetChanged has run.
		ArrayList<String> pages = new ArrayList<>(Arrays.asList("a"));
		BasePaperAdapter<String> pager = new BasePaperAdapter<String>(a, pages, R.layout.loading_dialog, null);
		pages.add("b");
		pager.notifyDataSetChanged();
		FrameLayout pagerHost = new FrameLayout(a);
		// instantiateItem attaches the page view to the container it is given.
		assertEquals(pagerHost, ((View) pager.instantiateItem(pagerHost, 1)).getParent());

		RelativeLayout host = new RelativeLayout(a);
		ADRollView roll = new ADRollView();
		// After 3000 ms of looper time, the pager has advanced one page on its own.
		roll.create(a, host, Arrays.asList(new ImageView(a), new ImageView(a), new ImageView(a)), null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(1, roll.mViewPager.getCurrentItem()); // rolls by itself
		// Selecting page 1 repaints the dots: the selected dot is white and the others are gray.
		roll.onPageSelected(1);
		// Child 1 of host is the dot row, with one dot per image.
		ViewGroup dots = (ViewGroup) host.getChildAt(1);
		assertEquals(3, dots.getChildCount());
		assertEquals(a.getDrawable(R.drawable.point_gray).getConstantState(), ((ImageView) dots.getChildAt(0)).getDrawable().getConstantState());
		assertEquals(a.getDrawable(R.drawable.point_white).getConstantState(), ((ImageView) dots.getChildAt(1)).getDrawable().getConstantState());

		TextView points = new TextView(a);
		// handlText joins the three parts and colours only the middle one. 积分： is 3 characters
		// long, so the span starts at 3.
		TextSpanUtil.handlText(points, a, "积分：", "100", "分");
		Spanned s = (Spanned) points.getText();
		assertEquals("积分：100分", s.toString());
		ForegroundColorSpan[] color = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		assertEquals(1, color.length);
		assertEquals(a.getResources().getColor(R.color.color_black), color[0].getForegroundColor());
		assertEquals(3, s.getSpanStart(color[0]));

		// Installs a package whose provider has the matching read permission, so the lookup can
		// return that provider's authority.
		ProviderInfo launcher = new ProviderInfo();
		launcher.authority = "launcher.settings";
		launcher.readPermission = PackageUtility.Permission;
		PackageInfo home = new PackageInfo();
		home.packageName = launcher.packageName = "launcher";
		home.providers = new ProviderInfo[] { launcher };
		shadowOf(a.getPackageManager()).installPackage(home);
		assertEquals("launcher.settings", PackageUtility.getAuthorityFromPermission(a, PackageUtility.Permission));
	}
}
