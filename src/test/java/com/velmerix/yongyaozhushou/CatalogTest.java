/*
 * Robolectric tests that drive catalogue screens against the backend started by AppTest. They
 * cover injection lists by type with search and detail, course access checks for unverified users
 * and for points, the PDF course download and reuse flow, video playback controls, one-time
 * surveys, and quiz grading with pass and retry. The tests start activities directly, wait on the
 * main looper for network results, and read started intents instead of following them. Static
 * helpers tap list rows past the headers, answer the three-question forms, submit and open the
 * result screen, and read a user's points by calling User_Login outside the app.
 */
package com.velmerix.yongyaozhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.AsyncHttpClient;
import com.velmerix.yongyaozhushou.activity.news.Act_Injection_search;
import com.velmerix.yongyaozhushou.activity.news.Act_Injections;
import com.velmerix.yongyaozhushou.activity.news.Act_NewsDetail;
import com.velmerix.yongyaozhushou.activity.news.Act_Ticket;
import com.velmerix.yongyaozhushou.activity.news.Act_TicketDetail;
import com.velmerix.yongyaozhushou.activity.news.Act_TicketResult;
import com.velmerix.yongyaozhushou.activity.news.Act_Train;
import com.velmerix.yongyaozhushou.activity.player.Act_MPlayer;
import com.velmerix.yongyaozhushou.activity.player.Act_PDFPlayer;
import com.velmerix.yongyaozhushou.http.RequestParamsToken;
import com.velmerix.yongyaozhushou.http.VelmeRixApi;
import com.velmerix.yongyaozhushou.util.SharedPreferencesUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Injections, courses (list, PDF, video), online activities, quiz and its result. */
@RunWith(RobolectricTestRunner.class)
public class CatalogTest extends AppTest {
	/**
	 * Title bar ids from the base library: TITLE is the title text, and RIGHT is the right-hand
	 * text button used for 完成 and 提交.
	 */
	static final int TITLE = com.telmevik.baselib.R.id.title_content;
	static final int RIGHT = com.telmevik.baselib.R.id.title_right_text_btn;

	@Test
	public void injectionsByTypeSearchWithinTypeAndDetail() {
		Act_Injections a = start(Act_Injections.class, null);
		View list = a.findViewById(R.id.list);
		assertEquals(List.of("注射用青霉素钠", "注射用头孢曲松钠"), titles(list, 2));
		// btn_03 switches to another type, whose single entry replaces the rows.
		a.findViewById(R.id.btn_03).performClick();
		assertEquals(List.of("注射用丹参多酚酸盐"), titles(list, 1));
		// Back to the first type. Waiting for two rows makes sure the reload has finished before
		// the tap below.
		a.findViewById(R.id.btn_00).performClick();
		titles(list, 2);
		a.findViewById(R.id.search_layout).performClick(); // empty field: nothing happens
		assertNull(next());

		// Row 1 is the second entry; tap adds the header count so the click lands on that data
		// row.
		tap(list, 1);
		// started consumes the next started intent, so each check sees only what this action
		// launched.
		Intent detail = started(Act_NewsDetail.class);
		assertEquals(1, detail.getIntExtra("type", 0));
		assertEquals("1", detail.getStringExtra("id"));
		assertEquals("注射用头孢曲松钠", detail.getStringExtra("title"));

		// The keyword within the current type (丹参 of type 4 also matches but is not shown)
		type(a.findViewById(R.id.search_text), "注射用");
		a.findViewById(R.id.search_layout).performClick();
		// The search screen gets the type as the string "1", while the detail intent carried it as
		// an int.
		Intent search = started(Act_Injection_search.class);
		assertEquals("注射用", search.getStringExtra("kword"));
		assertEquals("1", search.getStringExtra("type"));
		// Started from the captured intent, so the search is limited to type 1.
		Act_Injection_search found = start(Act_Injection_search.class, search);
		assertEquals(List.of("注射用青霉素钠", "注射用头孢曲松钠"), titles(found.findViewById(R.id.list), 2));
	}

	@Test
	public void unverifiedUserMayOpenNoCourseNorActivity() {
		// Logs in as an unverified user; both lists must refuse with a toast and start nothing.
		as("wangwu", "111111");
		Act_Train train = start(Act_Train.class, null);
		tap(train.findViewById(R.id.list), 0, 2);
		assertEquals("您还未认证，暂不开放该功能", toast());
		// The reset keeps the next assertion from passing on the first screen's toast.
		ShadowToast.reset();
		Act_Ticket tickets = start(Act_Ticket.class, null);
		tap(tickets.findViewById(R.id.list), 1, 2);
		assertEquals("您还未认证，暂不开放该功能", toast());
		assertNull(next());
	}

	@Test
	public void paidCourseSpendsPointsOnceThenAsksBeforeReview() {
		as("lixue", "654321"); // 30 points
		Act_Train train = start(Act_Train.class, null);
		View list = train.findViewById(R.id.list);
		assertEquals(List.of("合理用药基础（PDF讲义）", "抗菌药物分级管理（PDF讲义）"), titles(list, 2));
		// btn_01 switches to the video type, which has a single paid course.
		train.findViewById(R.id.btn_01).performClick();
		assertEquals(List.of("静脉输液操作规范（视频）"), titles(list, 1));
		tap(list, 0); // costs 20 points
		assertEquals("2", started(Act_MPlayer.class).getStringExtra("id"));
		// Points are read from the server, not the app: 30 minus 20 leaves 10.
		waitFor(() -> "10".equals(points("lixue", "654321")));

		// the home feed brings the new score; the old row, still unpaid, is refused
		start(MainTabActivity.class, null);
		// Waits for the stored score to reach 10, so the next tap is judged against it.
		waitFor(() -> "10".equals(new SharedPreferencesUtil(RuntimeEnvironment.getApplication()).getUser().score));
		// With 10 points against the 20-point price, the tap only shows a toast.
		tap(list, 0);
		assertEquals("抱歉，您的积分不够", toast());
		assertNull(next());

		// a fresh list knows the course is paid: it asks before a re-study and charges nothing
		Act_Train again = start(Act_Train.class, null);
		again.findViewById(R.id.btn_01).performClick();
		tap(again.findViewById(R.id.list), 0, 1);
		// Confirming the review dialog opens the player again, and the points check below shows
		// nothing more was charged.
		press("已学习过该课程，是否复习？", AlertDialog.BUTTON_POSITIVE);
		assertEquals("2", started(Act_MPlayer.class).getStringExtra("id"));
		assertEquals("10", points("lixue", "654321"));
	}

	@Test
	public void pdfCourseDownloadsShowsPagesReusesCopyAndOffersQuiz() {
		Intent course = new Intent().putExtra("id", "1"); // as IntentUtil.intent2Player passes it
		Act_PDFPlayer pdf = start(Act_PDFPlayer.class, course);
		// Once the downloaded PDF opens, the title shows the current page over the page count: 1/3
		// is page one of three.
		waitFor(() -> "1/3".equals(text(pdf, TITLE)));
		assertEquals("完成", text(pdf, RIGHT));
		// 完成 asks about the quiz; yes finishes the viewer and opens the quiz for the same course
		// id.
		pdf.findViewById(RIGHT).performClick();
		press("是否现在去测试并获取积分", AlertDialog.BUTTON_POSITIVE);
		assertTrue(pdf.isFinishing());
		assertEquals("1", started(Act_TicketDetail.class).getStringExtra("id"));

		// Opening the same course again finds the saved copy and asks first; choosing it shows 1/3
		// without a new download.
		Act_PDFPlayer again = start(Act_PDFPlayer.class, course);
		press("是否使用本地资料", AlertDialog.BUTTON_NEGATIVE); // 是的
		assertEquals("1/3", text(again, TITLE));

		// A controller is kept this time so the activity can be paused and resumed while the file
		// downloads.
		ActivityController<Act_PDFPlayer> c = Robolectric.buildActivity(Act_PDFPlayer.class, course).setup();
		// isShowing picks out this new alert from the ones already answered, which are closed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing());
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 重新下载
		while (ask.isShowing()) { // the download starts, and nothing after it runs
			// Single tasks, not idle, so the download's completion cannot run before the pause
			// below.
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		c.pause().resume(); // the screen went off while the file was on its way
		// The page count still appears, so a result that arrives across pause and resume is not
		// lost.
		waitFor(() -> "1/3".equals(text(c.get(), TITLE)));
	}

	@Test
	public void videoCoursePlaysWhenSurfaceIsReadyPausesResumesAndBackFinishes() {
		// Registers the course video URL with the shadow player, giving it a 60000 ms duration and
		// no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "files/course.mp4"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		Act_MPlayer a = start(Act_MPlayer.class, new Intent().putExtra("id", "2"));
		SeekBar bar = a.findViewById(R.id.skbProgress);
		// The fake holder lets the test fire surfaceCreated itself, which is what makes MPlayer
		// call onPlay.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) a.findViewById(R.id.surfaceView1))
				.getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		// Each pass moves the looper clock forward one second, so the once-a-second progress task
		// runs.
		waitFor(() -> {
			later(1);
			return bar.getProgress() > 0;
		});
		// btnPause toggles. The first press pauses, so three more seconds leave the progress
		// unchanged.
		a.findViewById(R.id.btnPause).performClick();
		int at = bar.getProgress();
		later(3);
		assertEquals(at, bar.getProgress());
		// The second press resumes playback, and the progress grows again.
		a.findViewById(R.id.btnPause).performClick();
		later(3);
		assertTrue(bar.getProgress() > at);
		assertNull(toast()); // no "播放器异常"

		a.onBackPressed(); // the video course has no quiz
		assertTrue(a.isFinishing());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void activitiesOpenTheSurveyOnceAndTheStandInRefusesASecondAnswer() {
		as("demo", "123456");
		Act_Ticket tickets = start(Act_Ticket.class, null);
		assertEquals(List.of("【有奖问答】  合理用药小测试", "【调查问卷】  用药助手使用满意度调查"),
				titles(tickets.findViewById(R.id.list), 2));
		// Row 1 is the survey; its intent carries the id as a string and type 2 as an int.
		tap(tickets.findViewById(R.id.list), 1);
		Intent survey = started(Act_TicketDetail.class);
		assertEquals("2", survey.getStringExtra("id"));
		assertEquals(2, survey.getIntExtra("type", 0));

		Act_TicketDetail form = start(Act_TicketDetail.class, survey);
		LinearLayout questions = form.findViewById(R.id.layout);
		// Three children means the questions have loaded: a single choice, a multiple choice and a
		// text answer.
		waitFor(() -> questions.getChildCount() == 3);
		// Picks option 0, ticks boxes 0 and 1, and types the text answer.
		answer(questions, 0, new int[] {0, 1}, "很好用");
		form.findViewById(RIGHT).performClick();
		// The thank-you toast appears only after the server has accepted the answers; the form
		// then closes and opens nothing.
		waitFor(() -> "您的问卷调查已提交,感谢您的参与。".equals(toast()));
		assertTrue(form.isFinishing());
		assertNull(next());

		Act_Ticket back = start(Act_Ticket.class, null); // the list is read again on return
		// The reloaded list now marks the survey as done, so the tap shows a toast and starts
		// nothing.
		tap(back.findViewById(R.id.list), 1, 2);
		assertEquals("您已参与过该活动.", toast());
		assertNull(next());

		Act_TicketDetail stale = start(Act_TicketDetail.class, survey); // an old survey screen
		LinearLayout q2 = stale.findViewById(R.id.layout);
		waitFor(() -> q2.getChildCount() == 3);
		// Submitting the stale form without answers is refused by the server. Note that this
		// toast, unlike the list's, has no trailing period.
		stale.findViewById(RIGHT).performClick();
		waitFor(() -> "您已参与过该活动".equals(toast()));
	}

	@Test
	public void quizFormOfThreeKindsSubmitsAndAPassShowsScoreAndPoints() {
		as("demo", "123456");
		// The intent carries only an id; the quiz title and its three questions load from the
		// server.
		Act_TicketDetail quiz = start(Act_TicketDetail.class, new Intent().putExtra("id", "1"));
		LinearLayout form = quiz.findViewById(R.id.layout);
		waitFor(() -> form.getChildCount() == 3);
		assertEquals("小测试", text(quiz, TITLE));
		assertEquals("1.服用头孢类药物期间能否饮酒？", label(form, 0));
		assertEquals("3.成人对乙酰氨基酚每日最大剂量为多少克？（填数字）", label(form, 2));
		// Each form child holds its answer widget under R.id.question: a radio group, a group of
		// boxes, or an EditText.
		ViewGroup radios = form.getChildAt(0).findViewById(R.id.question);
		ViewGroup boxes = form.getChildAt(1).findViewById(R.id.question);
		assertEquals(3, radios.getChildCount());
		assertEquals("禁止饮酒", ((RadioButton) radios.getChildAt(1)).getText().toString());
		assertEquals(4, boxes.getChildCount());
		assertTrue(boxes.getChildAt(3) instanceof CheckBox);
		assertTrue(form.getChildAt(2).findViewById(R.id.question) instanceof EditText);

		// The right answers: option 1, boxes 0 and 2, and the text 4.
		answer(form, 1, new int[] {0, 2}, "4");
		Act_TicketResult result = submit(quiz);
		// Three right out of three gives 100 points and the 10-point reward.
		assertEquals("通过测试", text(result, R.id.title));
		assertEquals("100分", text(result, R.id.score));
		assertEquals("奖励积分10", text(result, R.id.getPoint));
		assertEquals("第1,2,3题正确", text(result, R.id.content));
		assertEquals("完成测试", text(result, R.id.btn_submit));
		result.findViewById(R.id.btn_submit).performClick();
		assertTrue(result.isFinishing());
		assertNull(next());
	}

	@Test
	public void quizAnswerStringIsGradedPerQuestionAndAFailedQuizIsRetried() {
		as("demo", "123456");
		Act_TicketDetail quiz = start(Act_TicketDetail.class, new Intent().putExtra("id", "1"));
		LinearLayout form = quiz.findViewById(R.id.layout);
		waitFor(() -> form.getChildCount() == 3);
		// "101_0|102_0`2|103_5": a wrong single choice, both right boxes (ticked in reverse), a wrong text
		answer(form, 0, new int[] {2, 0}, "5");
		// One right out of three gives 33 points, and a failed quiz hides the reward line.
		Act_TicketResult result = submit(quiz);
		assertEquals("未通过测试", text(result, R.id.title));
		assertEquals("33分", text(result, R.id.score));
		assertEquals(View.GONE, result.findViewById(R.id.getPoint).getVisibility());
		// Wrong questions are listed first and right ones after, on separate lines.
		assertEquals("第1,3题错误\n第2题正确", text(result, R.id.content));
		result.findViewById(R.id.btn_submit).performClick(); // 重新测试
		assertTrue(result.isFinishing());
		// The retry reopens the quiz with the same id.
		assertEquals("1", started(Act_TicketDetail.class).getStringExtra("id"));
	}

	// ---------------------------------------------------------------- helpers

	/** Logs in and forgets the main tabs the login screen opened. */
	static void as(String name, String pass) {
		login(name, pass);
		// Without this, the first started call would read the intent login opened instead of the
		// one under test.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
	}

	/** Taps row i of a pull-to-refresh list (after waiting for n rows). */
	static void tap(View list, int i, int n) {
		// titles waits for at least n rows, so the tap never hits a list that is still empty.
		titles(list, n);
		tap(list, i);
	}

	static void tap(View list, int i) {
		ListView lv = ((PullToRefreshListView) list).getRefreshableView();
		// performItemClick positions count header rows, so i is shifted past them; the view
		// argument is null and the id is 0.
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
	}

	static Intent started(Class<?> type) {
		Intent i = next();
		// Fails unless the next started activity is exactly this type; a null next() fails on
		// getComponent.
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Waits for the alert asking message and presses its button. */
	static void press(String message, int button) {
		// Waiting on the message makes sure the expected alert, not an earlier one, is the latest
		// before its button is pressed.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling runs whatever the click posted, such as starting the next activity.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void later(int seconds) {
		// Moves the main looper's clock forward and runs tasks that fall due, such as the
		// once-a-second progress update.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	static String label(ViewGroup form, int i) {
		return ((TextView) form.getChildAt(i).findViewById(R.id.title)).getText().toString();
	}

	/** Answers quiz 1's or survey 2's form: one radio button, some check boxes, the text. */
	static void answer(ViewGroup form, int one, int[] many, String text) {
		((ViewGroup) form.getChildAt(0).findViewById(R.id.question)).getChildAt(one).performClick();
		ViewGroup boxes = form.getChildAt(1).findViewById(R.id.question);
		for (int i : many) {
			// Boxes are clicked in the order given, so {2, 0} ticks the third box before the
			// first.
			boxes.getChildAt(i).performClick();
		}
		// type finds the EditText inside the question view when the view is a wrapper.
		type(form.getChildAt(2).findViewById(R.id.question), text);
	}

	/** Presses "提交" and opens the result screen the graded quiz leads to. */
	static Act_TicketResult submit(Act_TicketDetail quiz) {
		assertEquals("提交", text(quiz, RIGHT));
		quiz.findViewById(RIGHT).performClick();
		// The quiz screen finishes once grading returns; only then is the result intent queued.
		waitFor(() -> quiz.isFinishing());
		// The result screen is started from that intent, so it shows what the server graded.
		return start(Act_TicketResult.class, started(Act_TicketResult.class));
	}

	/** The user's points as the stand-in holds them: its User_Login answer, asked as the app asks. */
	static String points(String name, String pass) {
		// Built as an app request, so it carries the current uid; GenerateKey runs last, after
		// name and pass are in place.
		RequestParamsToken p = new RequestParamsToken(RuntimeEnvironment.getApplication());
		p.put("name", name);
		p.put("pass", pass);
		p.GenerateKey();
		// getUrlWithQueryString(true, ...) encodes the parameters into a GET URL, and data.score
		// in the JSON answer is read as a string.
		try (InputStream in = new URL(AsyncHttpClient.getUrlWithQueryString(true, VelmeRixApi.User_Login(), p))
				.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data")
					.getString("score");
		} catch (Exception e) {
			// Any network or JSON error fails the calling test.
			throw new RuntimeException(e);
		}
	}
}
