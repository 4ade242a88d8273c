/*
 * Robolectric tests that drive system messages through the running app. push() broadcasts a JPush
 * custom message built by msg(), msgTab() switches MainActivity to the message tab, and each test
 * reads the type rows, message lists and detail pages that open in turn. startApp() and login()
 * run first because the pushes are received by that app, and the unread mark and counts live in
 * its MainActivity. Later assertions reuse the same row, count label and mark views after child
 * pages close, so the steps must run in the order written.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.MessageListActivity;
import com.calrobex.aibang.activitys.OrderInfoActivity;
import com.calrobex.aibang.activitys.ServiceInfoActivity;
import com.calrobex.aibang.activitys.TaskInfoActivity;
import com.calrobex.aibang.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;

import cn.jpush.android.api.JPushInterface;

/** 系统消息:推送到达,消息页的未读标记,按类型列出,打开,已读;点通知回到首页 */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest extends AppTestBase {

	/** 极光推送送来一条自定义消息 */
	static void push(String action, String json) {
		// The tests use ACTION_MESSAGE_RECEIVED for a message arriving and
		// ACTION_NOTIFICATION_OPENED for a tapped notification, so the action chooses which case
		// the app handles.
		Intent i = new Intent(action);
		i.putExtra(JPushInterface.EXTRA_MESSAGE, json);
		RuntimeEnvironment.getApplication().sendBroadcast(i);
		// Lets the receiver finish its work on the main looper before the caller reads any view.
		waitIdle();
	}

	static String msg(int msgtype, int mid, String text, String orderid) {
		// The JSON is built by plain concatenation with no escaping, so text and orderid must hold
		// no quote or backslash; mid goes out as a string, msgtype as a bare number. For example,
		// msg(1, 0, "周末全场八折", "") gives {"mid":"0","msg":"周末全场八折","msgtype":1,"orderid":""}.
		return "{\"mid\":\"" + mid + "\",\"msg\":\"" + text + "\",\"msgtype\":" + msgtype + ",\"orderid\":\"" + orderid + "\"}";
	}

	/**
	 * Returns the same MainActivity so a findViewById call can be chained onto it.
	 */
	static MainActivity msgTab(MainActivity main) {
		main.findViewById(R.id.txt_tab_msg).performClick();
		waitIdle();
		return main;
	}

	/** 两条活动公告:一条在首页时到,一条在消息页时到;先后打开,读完标记消失 */
	@Test
	public void announcementsListOpenAndRead() {
		MainActivity main = startApp();
		login("13915000001");
		// The first announcement arrives while the home tab is showing; the unread mark must still
		// be up after switching to the message tab.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, msg(1, 0, "周末全场八折", ""));
		View mark = msgTab(main).findViewById(R.id.circle_show);
		assertEquals(View.VISIBLE, mark.getVisibility());
		// The second arrives while the message tab is already open. The type row must then show
		// this newest text and a count of 2.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, msg(1, 0, "新用户送红包", ""));
		((RadioButton) main.findViewById(R.id.rbtn_system_msg)).setChecked(true);
		// In these tests type 1 sits at child 0, type 2 at child 1 and type 3 at child 2 of this
		// layout.
		View row = ((ViewGroup) main.findViewById(R.id.llayout_msg_types)).getChildAt(0);
		TextView num = (TextView) row.findViewById(R.id.txt_type_num);
		assertEquals("新用户送红包", ((TextView) row.findViewById(R.id.txt_type_content)).getText().toString());
		assertEquals("2", num.getText().toString());

		for (int k = 0; k < 2; k++) {// 先开旧的一条,再开新的
			row.performClick();
			MessageListActivity list = (MessageListActivity) follow();
			ListView lv = (ListView) list.findViewById(R.id.lv_main);
			assertEquals(2, lv.getAdapter().getCount());
			// The list shows the newest message first, so k=0 gives pos 1 (the older "周末全场八折") and
			// k=1 gives pos 0 (the newer one).
			int pos = 1 - k;
			lv.performItemClick(null, pos, 0);
			assertTrue(texts(follow()).contains(k == 0 ? "周末全场八折" : "新用户送红包"));
			// Pausing and resuming the list stands in for closing the detail page, so the list can
			// reload its read state. The adapter is fetched again afterwards rather than reusing
			// the old lv reference.
			MineTestBase.resume(list);// 详情页关掉
			lv = (ListView) list.findViewById(R.id.lv_main);
			// The opened message's own unread badge must now be hidden.
			assertEquals(View.GONE, lv.getAdapter().getView(pos, null, lv).findViewById(R.id.txt_msg_num).getVisibility());
			list.findViewById(R.id.iv_title_back).performClick();
			// Hands the list's result back to main and resumes it. The count then reads 1 after
			// the first read and 0 after the second, and the mark hides only when both are read.
			MineTestBase.back(main, list);
			assertEquals(k == 0 ? "1" : "0", num.getText().toString());
			assertEquals(k == 0 ? View.VISIBLE : View.GONE, mark.getVisibility());
		}
	}

	/** 系统通知打开它说的服务;订单动态按mid打开订单(卖家)或任务(发布者) */
	@Test
	public void noticesOpenWhatTheyName() throws Exception {
		MainActivity main = startApp();
		login("13915000002");
		String me = MyApp.userBean.getId();
		// The service and the task belong to the logged-in member, and a second member books the
		// service. That makes this member the seller of the order.
		String service = BrowseTestBase.skill(me, "上门修空调", "");
		String order = BrowseTestBase.action("booking_skill", "member_id", BrowseTestBase.member("13915000003"), "item_id", service)
				.getString("orders_id");
		String task = BrowseTestBase.task(me, "帮忙取快递");
		// Type 2 carries the service id in orderid. The two type-3 pushes differ only in mid (1
		// for an order, 7 for a task) and in which id they carry.
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, msg(2, 0, "您的服务未通过审核", service));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, msg(3, 1, "您有新的订单", order));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, msg(3, 7, "有人报名了您的求助", task));
		((RadioButton) msgTab(main).findViewById(R.id.rbtn_system_msg)).setChecked(true);
		ViewGroup rows = (ViewGroup) main.findViewById(R.id.llayout_msg_types);

		rows.getChildAt(1).performClick();
		ListView lv = (ListView) follow().findViewById(R.id.lv_main);
		assertEquals(1, lv.getAdapter().getCount());
		lv.performItemClick(null, 0, 0);
		Activity a = follow();
		assertTrue(a instanceof ServiceInfoActivity && texts(a).contains("上门修空调"));

		rows.getChildAt(2).performClick();
		lv = (ListView) follow().findViewById(R.id.lv_main);
		assertEquals(2, lv.getAdapter().getCount());
		// The list is newest first, so position 1 is the earlier order notice.
		lv.performItemClick(null, 1, 0);// 旧的:订单
		a = follow();
		assertTrue(a instanceof OrderInfoActivity && texts(a).contains("上门修空调"));
		// The order page must open with comeType 2, the seller's view; the task page below must
		// open with comeType 1.
		assertEquals(2, a.getIntent().getIntExtra("comeType", 0));// 卖出的订单
		lv.performItemClick(null, 0, 0);
		a = follow();
		assertTrue(a instanceof TaskInfoActivity && texts(a).contains("帮忙取快递"));
		assertEquals(1, a.getIntent().getIntExtra("comeType", 0));
	}

	/** 点通知:不在前台时打开首页的系统消息;在前台时只刷新,不再开首页 */
	@Test
	public void openingNotificationBringsUpMain() {
		MainActivity main = startApp();
		// With main in the foreground, opening the notification starts no new page, so follow()
		// must return null.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, msg(1, 0, "周末全场八折", ""));
		assertNull(follow());
		// Once main is paused, the same tap must start a fresh MainActivity with the
		// system-message button checked.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(main);// 按了Home键
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, msg(1, 0, "周末全场八折", ""));
		MainActivity opened = (MainActivity) follow();
		assertTrue(((RadioButton) opened.findViewById(R.id.rbtn_system_msg)).isChecked());
	}
}
