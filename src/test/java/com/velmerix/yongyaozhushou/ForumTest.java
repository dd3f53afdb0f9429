/*
 * Robolectric tests that drive the forum screens: each test logs in, starts an activity with the
 * extras the app itself would pass, lets the main looper run, and reads rows back from the
 * pull-to-refresh list. The helpers build Act_BBS_Topic intents (a "type" number plus two string
 * extras) and turn a row title into its adapter index. They also click rows with the ListView's
 * header count added, so positions line up. Intents a screen starts are read with next() and
 * checked by component class name; open() then starts the target, so a test can follow navigation
 * across screens. Several tests change server data (likes, follows, posts, messages) and read the
 * change back in the same test.
 */
package com.velmerix.yongyaozhushou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_Detail;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_Mine;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_MyForum;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_PmDetail;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_PmList;
import com.velmerix.yongyaozhushou.activity.bbs.Act_BBS_Topic;
import com.velmerix.yongyaozhushou.activity.bbs.Act_SendComment;
import com.velmerix.yongyaozhushou.bean.CommentBean;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The forum, its post lists, post detail, new post, profiles, forums and private messages. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest extends AppTest {

	/** Logs in and drops the main tabs Act_Login opened. */
	static void as(String name, String pass) {
		login(name, pass);
		// Drains every queued started intent, so later next() calls see only intents this test
		// triggers.
		while (next() != null) {
		}
	}

	static Activity open(Intent i) throws Exception {
		// Resolves the activity class from the intent's component name, so an intent captured by
		// next() can be started directly; a class name not on the classpath throws
		// ClassNotFoundException.
		return start(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i);
	}

	/**
	 * Act_BBS_Topic's extras as the tests below use them: type 0 lists the user's own posts, 2 a
	 * user's posts (id, name), 3 a forum's posts (fid, title), 1 search results (kw).
	 */
	static Intent topic(int type, String key, String value, String key2, String value2) {
		return new Intent().putExtra("type", type).putExtra(key, value).putExtra(key2, value2);
	}

	static void idle() {
		// Runs the tasks queued on the paused main looper, so work posted by loads has reached the
		// views before they are read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static View list(Activity a) {
		// Idles first, so the view found reflects whatever the activity has posted.
		idle();
		return a.findViewById(R.id.list);
	}

	static ListView lv(View list) {
		// The inner ListView holds the adapter and the header views; a view under R.id.list of
		// another kind throws ClassCastException.
		return ((PullToRefreshListView) list).getRefreshableView();
	}

	static View row(View list, int i) {
		// Builds the row fresh from the adapter with no recycled view, so each read reflects
		// current data; i is an adapter position that does not count headers.
		return rows(list).getView(i, null, lv(list));
	}

	static String cell(View list, int i, int id) {
		// A missing id gives a NullPointerException and a non-TextView a ClassCastException,
		// either of which fails the test.
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** Index of the first row whose R.id.title contains part. */
	static int find(View list, String part) {
		List<String> t = titles(list, 1);
		for (int i = 0; i < t.size(); i++) {
			if (t.get(i).contains(part)) {
				return i;
			}
		}
		// Failing with the whole title list makes a missing row readable in the report.
		throw new AssertionError(part + " not in " + t);
	}

	static void clickRow(View list, int i) {
		// performItemClick takes a ListView position, which counts header views, so the adapter
		// index is shifted by the header count; with one header, row 2 is position 3.
		lv(list).performItemClick(null, i + lv(list).getHeaderViewsCount(), 0);
	}

	static boolean shows(Activity a, int id, String s) {
		idle();
		TextView v = a.findViewById(id);
		// Returns false instead of throwing while the view is absent, so waitFor can poll it
		// during a load.
		return v != null && s.equals(v.getText().toString());
	}

	static String title(Activity a) {
		return text(a, R.id.title_content);
	}

	static void assertOpened(Class<?> type, Intent i) {
		// The intent carries only the component's name, so class names are compared.
		assertEquals(type.getName(), i.getComponent().getClassName());
	}

	/** The four tabs and the keyword search (whose results are the post list of type 1). */
	@Test
	public void forumTabsAndSearch() throws Exception {
		as("demo", "123456");
		Act_BBS a = start(Act_BBS.class, new Intent());
		List<String> all = titles(list(a), 4);
		// The pinned post must come before all others, whatever its date.
		assertTrue(all.get(0), all.get(0).contains("头孢类药物与酒精的相互作用")); // pinned first

		// btn_01 switches to the forum-list tab, whose rows carry forum names in R.id.title.
		a.findViewById(R.id.btn_01).performClick();
		assertTrue(titles(list(a), 3).containsAll(List.of("临床用药", "注射剂交流", "药学资讯")));

		a.findViewById(R.id.btn_02).performClick();
		View hot = list(a);
		// The result is dropped; the loop below reads the rows through the adapter.
		titles(hot, 4);
		// Each adjacent pair must not increase in replies plus likes: heat 7 then 5 passes, 5 then
		// 7 fails. With fewer than two rows nothing is checked.
		for (int i = 1; i < rows(hot).getCount(); i++) { // most replies and likes first
			assertTrue(heat(hot, i - 1) >= heat(hot, i));
		}

		a.findViewById(R.id.btn_03).performClick();
		// The name field showing demo means the profile of the logged-in user has loaded.
		waitFor(() -> shows(a, R.id.name, "demo"));

		type(a.findViewById(R.id.search_text), "药");
		a.findViewById(R.id.search_btn).performClick();
		// Searching starts Act_BBS_Topic instead of filtering in place, so the intent is captured
		// and then opened.
		Intent search = next();
		assertOpened(Act_BBS_Topic.class, search);
		assertEquals(1, search.getIntExtra("type", -1));
		assertEquals("药", search.getStringExtra("kw"));
		Activity results = open(search);
		assertEquals("搜索结果", title(results));
		// Joining with | lets one contains check cover every row and puts the whole list in the
		// failure message.
		String found = String.join("|", titles(list(results), 3));
		assertTrue(found, found.contains("头孢类药物") && found.contains("儿童退热药") && found.contains("新版药典"));
		// A title without the keyword must be left out.
		assertFalse(found, found.contains("静脉注射操作照片分享"));
	}

	static int heat(View list, int i) {
		// The reply cell reads like "回复 5", so its prefix is stripped before parsing, while the
		// like cell is a bare number: "回复 5" and "3" give 8. Any other format throws
		// NumberFormatException.
		return Integer.parseInt(cell(list, i, R.id.replay).replace("回复 ", "")) + Integer.parseInt(cell(list, i, R.id.zan));
	}

	/** My posts, a user's posts, a forum's posts with its new-post button; a row opens the detail. */
	@Test
	public void postLists() throws Exception {
		as("demo", "123456");
		// Type 0 with an empty id and a null name lists the logged-in user's posts.
		Activity mine = start(Act_BBS_Topic.class, topic(0, "id", "", "name", null));
		assertEquals("我的帖子", title(mine));
		String t = String.join("|", titles(list(mine), 2));
		// demo's posts must not include the cephalosporin post, which belongs to lixue (checked
		// below).
		assertTrue(t, t.contains("静脉注射操作照片分享") && t.contains("儿童退热药剂量怎么算？") && !t.contains("头孢"));

		// id "2" is lixue; the title is built from the name extra followed by 的帖子.
		Activity his = start(Act_BBS_Topic.class, topic(2, "id", "2", "name", "lixue"));
		assertEquals("lixue的帖子", title(his));
		t = String.join("|", titles(list(his), 2));
		assertTrue(t, t.contains("头孢类药物") && t.contains("新版药典") && !t.contains("儿童退热药"));

		// For type 3 the title is built from the title extra followed by 板块.
		Activity forum = start(Act_BBS_Topic.class, topic(3, "fid", "1", "title", "临床用药"));
		assertEquals("临床用药板块", title(forum));
		View list = list(forum);
		assertEquals(2, titles(list, 2).size());
		// The right title button opens the new-post screen and hands on this forum's fid and title
		// unchanged.
		forum.findViewById(R.id.title_right_text_btn).performClick();
		Intent send = next();
		assertOpened(Act_SendComment.class, send);
		assertEquals("1", send.getStringExtra("fid"));
		assertEquals("临床用药", send.getStringExtra("title"));

		// The row is found by title, so the test does not depend on row order.
		int i = find(list, "儿童退热药");
		clickRow(list, i);
		Intent detail = next();
		assertOpened(Act_BBS_Detail.class, detail);
		// The detail intent carries the post id as a string and the author's category.
		assertEquals("3", detail.getStringExtra("id"));
		assertEquals("普通用户", detail.getStringExtra("cate"));
	}

	/** Like a post (the count goes up); a post already liked is refused with the stand-in's word. */
	@Test
	public void likePost() {
		as("demo", "123456");
		Activity forum = start(Act_BBS_Topic.class, topic(3, "fid", "1", "title", "临床用药"));
		View list = list(forum);
		// fresh is a post demo has not liked; liked is one demo liked before the test.
		int fresh = find(list, "儿童退热药"), liked = find(list, "头孢类药物");
		int before = Integer.parseInt(cell(list, fresh, R.id.zan));
		row(list, fresh).findViewById(R.id.zan).performClick();
		// Polls the rebuilt row until the count is one higher, for example 4 becoming 5.
		waitFor(() -> cell(list, fresh, R.id.zan).equals(String.valueOf(before + 1)));

		String was = cell(list, liked, R.id.zan);
		row(list, liked).findViewById(R.id.zan).performClick();
		waitFor(() -> "您已经赞过了".equals(toast()));
		// A refused like must leave the shown count as it was.
		assertEquals(was, cell(list, liked, R.id.zan));
	}

	/** The post as header with its picture, replies, a reply (and an empty one), the author's avatar. */
	@Test
	public void postDetail() {
		as("demo", "123456");
		// Act_BBS_Detail needs both the post id and the cate extra.
		Act_BBS_Detail a = start(Act_BBS_Detail.class, new Intent().putExtra("id", "2").putExtra("cate", "普通用户"));
		// The title being set means the post itself has loaded.
		waitFor(() -> "静脉注射操作照片分享".equals(text(a, R.id.title)));
		View list = a.findViewById(R.id.list);
		// The post is shown as a ListView header; replies are the adapter rows, so row 0 is the
		// first reply.
		View head = header(list);
		assertEquals("整理了一张留置针固定的示意图，欢迎指正。", ((TextView) head.findViewById(R.id.content)).getText().toString());
		assertEquals("demo", ((TextView) head.findViewById(R.id.uname)).getText().toString());
		LinearLayout pics = head.findViewById(R.id.imglayout);
		// Exactly one child means the post's single picture was added once.
		assertEquals(1, pics.getChildCount());
		assertTrue(pics.getChildAt(0) instanceof android.widget.ImageView);
		waitFor(() -> rows(list).getCount() >= 1);
		assertEquals("固定得很规范，透明敷贴记得写上日期。", cell(list, 0, R.id.content));

		// Sending with empty input only shows the toast and posts nothing.
		a.findViewById(R.id.search_btn).performClick();
		assertEquals("请填写需要发布的内容", toast());

		type(a.findViewById(R.id.search_text), "敷贴多久换一次？");
		a.findViewById(R.id.search_btn).performClick();
		waitFor(() -> "发送成功".equals(toast()));
		// The new reply must appear as the last row once the list reloads.
		waitFor(() -> rows(list).getCount() >= 2 && cell(list, rows(list).getCount() - 1, R.id.content).equals("敷贴多久换一次？"));
		// After a successful send the input is cleared and the reply count reads 2.
		assertEquals("", text(a, R.id.search_text));
		assertEquals("回复 2", text(a, R.id.replys));
		assertEquals(1, pics.getChildCount()); // the reloaded post keeps one copy of its picture

		// The author's avatar opens their profile; demo has id "1".
		head.findViewById(R.id.avatar).performClick();
		Intent user = next();
		assertOpened(Act_BBS_Mine.class, user);
		assertEquals("1", user.getStringExtra("id"));
	}

	static View header(View list) {
		HeaderViewListAdapter h = (HeaderViewListAdapter) lv(list).getAdapter();
		// Scans every header for the one holding imglayout, since the ListView's headers are not
		// limited to the post; finding none fails the test.
		for (int i = 0; i < h.getHeadersCount(); i++) {
			View v = h.getView(i, null, lv(list));
			if (v.findViewById(R.id.imglayout) != null) {
				return v;
			}
		}
		throw new AssertionError("no post header");
	}

	/** A new post with a picture picked from the gallery and cropped, uploaded, then sent. */
	@Test
	public void newPost() throws Exception {
		as("demo", "123456");
		// title_name shows "板块 " followed by the title extra.
		Act_SendComment a = start(Act_SendComment.class, new Intent().putExtra("fid", "3").putExtra("title", "药学资讯"));
		assertEquals("板块 药学资讯", a.title_name.getText().toString());
		type(a.title, "配液室新规讨论");
		type(a.content, "附上新版配液流程图。");

		// The add-image button starts a gallery pick for a result, which the test answers by hand.
		a.findViewById(R.id.addImgBtn2).performClick();
		ShadowActivity sa = shadowOf(a);
		ShadowActivity.IntentForResult pick = sa.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// A content URI returned from the pick makes the screen request a crop next.
		sa.receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		ShadowActivity.IntentForResult crop = sa.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		// No crop app runs, so the test writes a real 16×16 JPEG to the file named by the crop's
		// EXTRA_OUTPUT, which the screen then reads.
		File jpeg = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
		// ImageIO.write returns false when no writer for "jpg" exists, which would leave the file
		// empty.
		assertTrue(javax.imageio.ImageIO.write(img, "jpg", jpeg));
		// The result intent is empty: the screen takes the image from the output file, not from
		// the result.
		sa.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		// One thumbnail for the one cropped picture.
		assertEquals(1, a.imglayout.getChildCount());

		// Sending uploads the picture and the post, then the screen finishes.
		a.findViewById(R.id.title_right_text_btn).performClick();
		waitFor(() -> "发布成功".equals(toast()));
		assertTrue(a.isFinishing());

		Activity forum = start(Act_BBS_Topic.class, topic(3, "fid", "3", "title", "药学资讯"));
		View list = list(forum);
		int i = find(list, "配液室新规讨论");
		// has_pic 1 marks the new post as carrying a picture.
		assertEquals(1, ((CommentBean) rows(list).getItem(i)).has_pic);
		assertTrue(titles(list, 2).size() >= 2);
	}

	/** Own profile in Act_BBS's fourth tab: counts, and rows opening follows, my posts, messages. */
	@Test
	public void ownProfile() {
		as("demo", "123456");
		Act_BBS a = start(Act_BBS.class, new Intent());
		a.findViewById(R.id.btn_03).performClick();
		waitFor(() -> shows(a, R.id.name, "demo"));
		// These counts are lower bounds, so rows other tests add do not break them.
		assertTrue(Integer.parseInt(text(a, R.id.follows)) >= 1);
		assertTrue(Integer.parseInt(text(a, R.id.threads)) >= 2);
		assertTrue(Integer.parseInt(text(a, R.id.private2)) >= 3);
		// The row for another user's threads is hidden on one's own profile.
		assertEquals(View.GONE, a.findViewById(R.id.ot_threads_layout).getVisibility());

		// Each row click starts its own screen, and each intent is read right after its click.
		a.findViewById(R.id.follows_layout).performClick();
		assertOpened(Act_BBS_MyForum.class, next());
		a.findViewById(R.id.threads_layout).performClick();
		Intent posts = next();
		assertOpened(Act_BBS_Topic.class, posts);
		assertEquals(0, posts.getIntExtra("type", -1));
		a.findViewById(R.id.private2_layout).performClick();
		assertOpened(Act_BBS_PmList.class, next());
	}

	/** Another user's profile: the thread count matches their post list; message row. */
	@Test
	public void otherProfile() throws Exception {
		// Logged in as lixue, viewing demo (id "1") as another user.
		as("lixue", "654321");
		Act_BBS_Mine a = start(Act_BBS_Mine.class, new Intent().putExtra("id", "1"));
		waitFor(() -> shows(a, R.id.name, "demo"));
		// The follows row is hidden when the profile is someone else's.
		assertEquals(View.GONE, a.findViewById(R.id.follows_layout).getVisibility());
		// The shown thread count is kept to compare with the length of the post list it opens.
		String threads = text(a, R.id.ot_threads);

		a.findViewById(R.id.ot_threads_layout).performClick();
		Intent posts = next();
		assertEquals(2, posts.getIntExtra("type", -1));
		Activity list = open(posts);
		assertEquals("demo的帖子", title(list));
		assertEquals(threads, String.valueOf(titles(list(list), 2).size())); // demo follows 1 forum

		// The message row opens a conversation with the profile's user.
		a.findViewById(R.id.ot_private2_layout).performClick();
		Intent pm = next();
		assertOpened(Act_BBS_PmDetail.class, pm);
		assertEquals("1", pm.getStringExtra("id"));

		// recreate() destroys and rebuilds the activity as a configuration change would.
		Act_BBS_Mine turned = Robolectric.buildActivity(Act_BBS_Mine.class, new Intent().putExtra("id", "1"))
				.setup().recreate().get();
		// tabcontent must hold exactly one child after recreation, so a second profile view is not
		// stacked on the first.
		assertEquals(1, ((ViewGroup) turned.findViewById(R.id.tabcontent)).getChildCount()); // one profile
	}

	/** Forum list, follow and unfollow by the status icon, the followed-only view; a row opens its posts. */
	@Test
	public void forumsAndFollows() throws Exception {
		as("demo", "123456");
		Act_BBS a = start(Act_BBS.class, new Intent());
		a.findViewById(R.id.btn_01).performClick();
		View list = list(a);
		int joined = find(list, "临床用药"), other = find(list, "注射剂交流");
		// A selected status icon means the forum is followed.
		assertTrue(row(list, joined).findViewById(R.id.status).isSelected());
		assertFalse(row(list, other).findViewById(R.id.status).isSelected());
		// Clicking an unselected icon follows the forum and selects the icon in the same row.
		row(list, other).findViewById(R.id.status).performClick();
		waitFor(() -> "关注成功".equals(toast()));
		assertTrue(row(list, other).findViewById(R.id.status).isSelected());

		Activity mine = start(Act_BBS_MyForum.class, new Intent());
		assertEquals("我的关注", title(mine));
		View followed = list(mine);
		// Followed forums are listed in this order.
		assertEquals(List.of("临床用药", "注射剂交流"), titles(followed, 2));
		// Clicking a selected icon unfollows that forum.
		row(followed, 1).findViewById(R.id.status).performClick();
		waitFor(() -> "取消关注成功".equals(toast()));
		assertFalse(row(followed, 1).findViewById(R.id.status).isSelected());
		// A freshly started 我的关注 shows only the forum still followed.
		assertEquals(List.of("临床用药"), titles(list(start(Act_BBS_MyForum.class, new Intent())), 1));

		// A row in the original forum list opens that forum's posts: type 3 with its fid.
		clickRow(list, other);
		Intent posts = next();
		assertEquals(3, posts.getIntExtra("type", -1));
		assertEquals("2", posts.getStringExtra("fid"));
		assertEquals("注射剂交流板块", title(open(posts)));

		a.findViewById(R.id.btn_00).performClick(); // the forum tab's view is made again
		a.findViewById(R.id.btn_01).performClick();
		View again = list(a);
		assertTrue(row(again, other).findViewById(R.id.status).isSelected()); // as first loaded
		// Only a reload from the server shows the unfollow done on the other screen; until then
		// the row keeps its earlier state.
		MainTest.pull(again);
		waitFor(() -> !row(again, other).findViewById(R.id.status).isSelected()); // unfollowed in 我的关注
	}

	/** A message (and an empty one) to a new partner, the conversation list, a conversation. */
	@Test
	public void privateMessages() throws Exception {
		as("demo", "123456");
		// Id "3" with an empty title: a partner demo has no conversation with yet.
		Act_BBS_PmDetail to = start(Act_BBS_PmDetail.class, new Intent().putExtra("id", "3").putExtra("title", ""));
		View msgs = list(to);
		to.findViewById(R.id.search_btn).performClick();
		assertEquals("请填写需要发布的内容", toast());
		type(to.findViewById(R.id.search_text), "王医生，下周的讲座资料发您了。");
		to.findViewById(R.id.search_btn).performClick();
		waitFor(() -> "发送成功".equals(toast()));
		// Exactly one row: the new message is the whole conversation.
		waitFor(() -> rows(msgs).getCount() == 1);
		assertEquals("王医生，下周的讲座资料发您了。", cell(msgs, 0, R.id.content));

		Activity pms = start(Act_BBS_PmList.class, new Intent());
		View list = list(pms);
		waitFor(() -> rows(list).getCount() >= 2);
		assertEquals("wangwu", cell(list, 0, R.id.uname)); // newest first
		assertEquals("lixue", cell(list, 1, R.id.uname));
		// The lixue row opens the conversation with id "2".
		clickRow(list, 1);
		Intent conv = next();
		assertOpened(Act_BBS_PmDetail.class, conv);
		assertEquals("2", conv.getStringExtra("id"));
		View talk = list(open(conv));
		waitFor(() -> rows(talk).getCount() >= 3);
		assertEquals("好的，记得带上笔记本。", cell(talk, 0, R.id.content));
		assertEquals("参加的，到时候见。", cell(talk, 1, R.id.content));
	}

}
