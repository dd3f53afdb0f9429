/*
 * Drives the account screens end to end: login, sign-up, forgotten password with its countdown,
 * the user tab, profile editing, password change and point exchange. Tests click real views, then
 * wait for the app's server answers to surface as an alert, a toast or a started activity. Login
 * state lives both in SharedPreferences and in the static VelmeRixApi.uid, so tests log in first
 * where needed and check both afterwards. A contacts provider declared here answers the phone
 * lookup the points screen makes.
 */
package com.velmerix.yongyaozhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;

import com.velmerix.yongyaozhushou.activity.news.Act_NewsDetail;
import com.velmerix.yongyaozhushou.activity.user.Act_EditPass;
import com.velmerix.yongyaozhushou.activity.user.Act_EditUserInfo;
import com.velmerix.yongyaozhushou.activity.user.Act_ForgetPass;
import com.velmerix.yongyaozhushou.activity.user.Act_Login;
import com.velmerix.yongyaozhushou.activity.user.Act_Point;
import com.velmerix.yongyaozhushou.activity.user.Act_Signin;
import com.velmerix.yongyaozhushou.bean.UserBean;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Login, sign-up, forgotten password, the user tab, profile, password and points. */
@RunWith(RobolectricTestRunner.class)
public class UserTest extends AppTest {

	/**
	 * A new wrapper over the application's preferences on each call, so reads see whatever the
	 * screens have written.
	 */
	static SharedPreferencesUtil prefs() {
		return new SharedPreferencesUtil(RuntimeEnvironment.getApplication());
	}

	/** Clicks and waits for a new alert (BaseActivity.onFailure); returns its message. */
	static String alertAfter(View click) {
		// Remembering the previous alert lets the wait end only when a different one appears, even
		// if an older one is still showing.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click.performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	static void waitToast(String text) {
		waitFor(() -> text.equals(toast()));
	}

	/** Opens a picker by clicking the field, picks the item; returns the position it opened on. */
	static int pick(View field, int index) {
		// The click opens a single-choice dialog; idle lets it show before it is read.
		field.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// Read before the item click, so it reports the position the picker opened on, not the one
		// picked.
		int preselected = d.getListView().getCheckedItemPosition();
		shadowOf(d).clickOnItem(index);
		shadowOf(Looper.getMainLooper()).idle();
		return preselected;
	}

	static String error(View inputLayout) {
		CharSequence e = ((EditText) find(inputLayout, EditText.class)).getError();
		// null when the field shows no error.
		return e == null ? null : e.toString();
	}

	/** Lets a request that was wrongly sent show itself (loading dialog, next screen). */
	static void settle() throws InterruptedException {
		// Used before asserting that nothing happened. A fixed pause lets any request on another
		// thread answer, and idle then runs what it posted.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String cls(Intent i) {
		// Assumes an explicit intent; an implicit one has no component.
		return i.getComponent().getClassName();
	}

	@Test
	public void loginChecksFieldsRefusesWrongPasswordStoresUserAndLinks() throws Exception {
		Act_Login a = start(Act_Login.class, null);
		// An empty submit is stopped by the field check: no loading dialog and no new screen.
		a.findViewById(R.id.submit).performClick();
		settle();
		assertEquals("不能为空", error(a.findViewById(R.id.username)));
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(next());

		type(a.findViewById(R.id.username), "demo");
		type(a.findViewById(R.id.userpass), "wrong");
		// alertAfter waits for the server's refusal to show as an alert.
		assertEquals("用户名或密码错误", alertAfter(a.findViewById(R.id.submit)));
		assertEquals("抱歉,访问失败", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(prefs().isLogin());

		a.findViewById(R.id.btn_signin).performClick();
		assertEquals(Act_Signin.class.getName(), cls(next()));
		a.findViewById(R.id.btn_forget).performClick();
		assertEquals(Act_ForgetPass.class.getName(), cls(next()));

		// The username is still the one typed above; only the password changes.
		type(a.findViewById(R.id.userpass), "123456");
		a.findViewById(R.id.submit).performClick();
		// Success finishes the login screen, stores uid 1 and the user, sets the static uid used
		// for signing, and opens the main tabs.
		waitFor(() -> a.isFinishing());
		assertEquals("1", prefs().getUid());
		assertEquals("demo", prefs().getUser().name);
		assertEquals("1", VelmeRixApi.uid);
		assertEquals(MainTabActivity.class.getName(), cls(next()));
	}

	@Test
	public void signUpNeedsAgreementFillsPickersCreatesUserAndRefusesTakenName() throws Exception {
		Act_Signin s = start(Act_Signin.class, null);
		s.findViewById(R.id.textRead).performClick();
		Intent agreement = next();
		assertEquals(Act_NewsDetail.class.getName(), cls(agreement));
		// The agreement opens in the news detail screen, with its url built from the main url.
		assertEquals(VelmeRixApi.getMainUrl() + "privacypolicy.htm", agreement.getStringExtra("url"));

		// The pickers start on the first province and its first city.
		assertEquals("北京市", text(s, R.id.province));
		assertEquals("东城区", text(s, R.id.city));
		// Choosing a province resets the city to that province's first city.
		pick(s.findViewById(R.id.province), 1);
		assertEquals("上海市", text(s, R.id.province));
		assertEquals("黄浦区", text(s, R.id.city));
		pick(s.findViewById(R.id.city), 2);
		assertEquals(0, pick(s.findViewById(R.id.department), 4)); // its own index, not the city's 2
		assertEquals("徐汇区", text(s, R.id.city));
		assertEquals("骨科", text(s, R.id.department));

		type(s.findViewById(R.id.username), "zhaoliu");
		type(s.findViewById(R.id.pass), "zl2024");
		type(s.findViewById(R.id.realname), "赵六");
		s.findViewById(R.id.submit).performClick();
		// With the agreement not ticked, submit only toasts; settle shows that no request finished
		// the screen.
		assertEquals("请先阅读协议内容", toast());
		settle();
		assertFalse(s.isFinishing());

		s.isRead.setChecked(true);
		s.findViewById(R.id.submit).performClick();
		waitToast("注册成功");
		assertTrue(s.isFinishing());
		// Logging in as the new user is how the stored profile fields are read back.
		login("zhaoliu", "zl2024");
		UserBean u = prefs().getUser();
		assertEquals(Arrays.asList("赵六", "上海市", "徐汇区", "骨科"), Arrays.asList(u.real_name, u.province, u.city, u.department));

		Act_Signin again = start(Act_Signin.class, null);
		type(again.findViewById(R.id.username), "demo");
		type(again.findViewById(R.id.pass), "x");
		type(again.findViewById(R.id.realname), "x");
		again.isRead.setChecked(true);
		// A name already in use is refused by the server with an alert.
		assertEquals("该用户名已被注册", alertAfter(again.findViewById(R.id.submit)));
	}

	@Test
	public void forgottenPasswordCountsDownAcrossReopeningAndSendsNewPassword() throws Exception {
		Act_ForgetPass f = start(Act_ForgetPass.class, null);
		View getCode = f.findViewById(R.id.btn_getcode);
		// Seven digits fail the phone check, so no code is requested and no toast shows.
		type(f.findViewById(R.id.phone), "1370000");
		getCode.performClick();
		settle();
		assertEquals("请输入正确的手机号码", error(f.findViewById(R.id.phone)));
		assertNull(toast());

		// the stand-in prints the SMS code on its console
		PrintStream out = System.out;
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Output is captured while the code is requested, and the original stream is restored in
		// finally even if a wait fails.
		System.setOut(new PrintStream(console, true, "UTF-8"));
		try {
			type(f.findViewById(R.id.phone), "13700000000");
			getCode.performClick();
			waitToast("验证码发送中,请稍后");
			waitFor(() -> text(f, R.id.btn_getcode).startsWith("还有"));
		} finally {
			System.setOut(out);
		}
		// The six-digit code is read from the captured console text.
		Matcher sms = Pattern.compile("SMS to 13700000000: (\\d{6})").matcher(console.toString("UTF-8"));
		assertTrue(sms.find());
		String code = sms.group(1);
		// The countdown label holds the seconds left and must lie between 45 and 50.
		assertSeconds(text(f, R.id.btn_getcode));
		assertFalse(getCode.isClickable());

		// A new screen resumes the same countdown with the button still disabled, so the countdown
		// outlives the activity.
		Act_ForgetPass reopened = start(Act_ForgetPass.class, null);
		waitFor(() -> text(reopened, R.id.btn_getcode).startsWith("还有"));
		assertSeconds(text(reopened, R.id.btn_getcode));
		assertFalse(reopened.findViewById(R.id.btn_getcode).isClickable());

		type(reopened.findViewById(R.id.phone), "13700000000");
		// Any six digits that differ from the real code: 111111 if the real one is 000000,
		// otherwise 000000.
		type(reopened.findViewById(R.id.code), code.equals("000000") ? "111111" : "000000");
		// A wrong code shows both an alert and a toast.
		assertEquals("验证码错误", alertAfter(reopened.findViewById(R.id.submit)));
		assertEquals("验证码错误", toast());
		type(reopened.findViewById(R.id.code), code);
		reopened.findViewById(R.id.submit).performClick();
		waitToast("新密码发送中,请稍后");
		assertTrue(reopened.isFinishing());
	}

	static void assertSeconds(String label) {
		// Strips every non-digit, so any text around the number is ignored.
		int n = Integer.parseInt(label.replaceAll("\\D", ""));
		assertTrue(label, n >= 45 && n <= 50);
	}

	@Test
	public void userTabShowsStoredUserOpensItsScreensRereadsOnResumeAndLogsOut() throws Exception {
		login("demo", "123456");
		// Starts the tabs with the last started intent, as the login flow would.
		ActivityController<MainTabActivity> c = Robolectric.buildActivity(MainTabActivity.class, next()).setup();
		MainTabActivity tabs = c.get();
		titles(tabs.findViewById(R.id.list), 2); // the home feed has answered (and updated the stored user)
		tabs.findViewById(R.id.tab4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("demo", text(tabs, R.id.name));
		assertEquals("积分：" + prefs().getUser().score, text(tabs, R.id.score));

		// Changing the stored score, then pausing and resuming, shows that the tab rereads the
		// user on resume.
		UserBean u = prefs().getUser();
		u.score = "77";
		prefs().setUser(u);
		c.pause().resume();
		assertEquals("积分：77", text(tabs, R.id.score));

		int[] buttons = {R.id.btn_edit, R.id.btn_editpass, R.id.btn_point};
		Class<?>[] opened = {Act_EditUserInfo.class, Act_EditPass.class, Act_Point.class};
		for (int i = 0; i < buttons.length; i++) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(opened[i].getName(), cls(next()));
		}

		// Logout clears the stored login and user, empties the static uid, opens login and
		// finishes the tabs.
		tabs.findViewById(R.id.btn_logout).performClick();
		assertFalse(prefs().isLogin());
		assertNull(prefs().getUser());
		assertEquals("", VelmeRixApi.uid);
		assertEquals(Act_Login.class.getName(), cls(next()));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void editProfileFillsFormBlocksEmptyNameAndStoresUpdate() throws Exception {
		login("demo", "123456");
		Act_EditUserInfo e = start(Act_EditUserInfo.class, null);
		UserBean stored = prefs().getUser();
		assertEquals(stored.real_name, ((EditText) find(e.realname, EditText.class)).getText().toString());
		assertEquals(stored.company, e.company.getText());
		assertEquals(stored.department, text(e, R.id.department));

		type(e.realname, "");
		e.submit.performClick();
		settle();
		assertEquals("不能为空", error(e.realname));
		assertFalse(e.isFinishing());

		type(e.realname, "张三丰");
		// Picking province 0 first makes the city list that province's, so city 5 is 丰台区.
		pick(e.province, 0);
		pick(e.city, 5);
		pick(e.department, 2);
		assertEquals("丰台区", text(e, R.id.city));
		assertEquals("肿瘤", text(e, R.id.department));
		e.submit.performClick();
		waitToast("用户信息更新成功");
		assertTrue(e.isFinishing());
		UserBean u = prefs().getUser();
		assertEquals(Arrays.asList("张三丰", "北京市", "丰台区", "肿瘤"), Arrays.asList(u.real_name, u.province, u.city, u.department));

		// reopened: each picker opens on the stored choice (the department's own index, not the city's)
		Act_EditUserInfo again = start(Act_EditUserInfo.class, null);
		// pick returns the opening position: the stored city index 5 and department index 2.
		assertEquals(5, pick(again.city, 5));
		assertEquals(2, pick(again.department, 2));

		// the uid is stored but its user record is gone: not authorised, and the empty form still saves
		RuntimeEnvironment.getApplication().getSharedPreferences("yongyaozhushou", 0).edit().remove("user").commit();
		assertFalse(prefs().isAuth());
		Act_EditUserInfo bare = start(Act_EditUserInfo.class, null);
		// Opening the form toasts a warning, but the form can still be submitted.
		assertEquals("用户信息异常", toast());
		type(bare.realname, "张三丰");
		bare.submit.performClick();
		waitToast("用户信息更新成功");
	}

	@Test
	public void changePasswordNeedsThreeMatchingFieldsAndTheRightOldOne() throws Exception {
		login("lixue", "654321");
		Act_EditPass p = start(Act_EditPass.class, null);
		p.mSubmit.performClick();
		settle();
		// The first empty field, the old password, gets the error.
		assertEquals("不能为空", error(p.pass));

		type(p.pass, "654321");
		type(p.newpass, "lx7777");
		type(p.newpass2, "lx8888");
		p.mSubmit.performClick();
		// Mismatched new passwords are caught locally with a toast, before any request is sent.
		assertEquals("请确认新密码是否一致", toast());

		type(p.pass, "000000");
		type(p.newpass2, "lx7777");
		// With matching new passwords, the wrong old one reaches the server and comes back as an
		// alert.
		assertEquals("原密码错误", alertAfter(p.mSubmit));
		assertFalse(p.isFinishing());

		type(p.pass, "654321");
		p.mSubmit.performClick();
		waitToast("密码修改成功");
		assertTrue(p.isFinishing());

		// Logging in with the new password proves the change was saved; this user has uid 2.
		prefs().logout();
		login("lixue", "lx7777");
		assertEquals("2", prefs().getUid());
	}

	/** The contacts app: one contact (id 7) with a phone number. */
	public static class Contacts extends ContentProvider {
		/**
		 * Phone queries return the mobile number only for the selection contact_id=7. Any other
		 * uri returns one contact row whose id is the uri's last segment, with the phone flag set
		 * to 1.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Compares string prefixes, so the phone uri still matches when a path or query is
			// appended.
			if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
				MatrixCursor c = new MatrixCursor(new String[] {Phone.NUMBER, Phone.TYPE});
				// The selection must match this text exactly; any other selection gets an empty
				// cursor.
				if ((Phone.CONTACT_ID + "=7").equals(selection)) {
					c.addRow(new Object[] {"13512345678", Phone.TYPE_MOBILE});
				}
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] {ContactsContract.Contacts._ID,
					ContactsContract.Contacts.HAS_PHONE_NUMBER});
			c.addRow(new Object[] {uri.getLastPathSegment(), 1});
			return c;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void pointsExchangeWithPickedRewardAndContactSpendsPoints() throws Exception {
		// Registers the provider under the contacts authority so the screen's contact queries
		// reach it.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Act_Point none = start(Act_Point.class, null); // not signed in: the list is refused
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		type(none.telphone, "13512345678");
		none.mSubmit.performClick();
		// With no rewards loaded, submit only toasts.
		assertEquals("暂无可兑换的奖品", toast());

		login("demo", "123456");
		Act_Point p = start(Act_Point.class, null);
		waitFor(() -> text(p, R.id.score).length() > 0);
		assertEquals("拥有100积分", text(p, R.id.score));
		assertEquals("10元话费", text(p, R.id.money)); // the stand-in lists an unavailable 50元话费 first

		p.findViewById(R.id.getcodelayout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Each item is the reward name, five spaces, then its cost in points.
		assertEquals(Arrays.asList("10元话费     50", "20元话费     100"),
				Arrays.asList(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("20元话费", text(p, R.id.money));
		// Choosing item 1 shows its cost of 100.
		assertEquals("消耗积分:100", text(p, R.id.point));

		// An empty phone number is caught locally.
		p.mSubmit.performClick();
		assertEquals("请填写要充值的手机号", toast());

		p.pick.performClick();
		Intent picker = shadowOf(p).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, picker.getData());
		// Returning the uri for contact 7 makes the screen query that contact's phones and fill in
		// the field.
		shadowOf(p).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13512345678", text(p, R.id.telphone));

		p.mSubmit.performClick();
		waitToast("兑换成功：20元话费将充值到13512345678，消耗100积分");
		assertTrue(p.isFinishing());

		// Spending 100 of 100 points leaves 0, so the same exchange is now refused.
		Act_Point after = start(Act_Point.class, null);
		waitFor(() -> text(after, R.id.score).length() > 0);
		assertEquals("拥有0积分", text(after, R.id.score));
		type(after.telphone, "13512345678");
		assertTrue(alertAfter(after.mSubmit).startsWith("积分不足"));
	}
}
