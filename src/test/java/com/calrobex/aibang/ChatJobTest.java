/*
 * Chat tests. A chat screen is reached from a service page and from a person page; the message
 * tab's conversation list is checked, newest first; and received messages must still be there
 * after the other member clears the cache and logs in again. A second test saves two incoming file
 * messages straight into the chat SDK's store and opens each one: one can be downloaded from the
 * test server and goes to the system viewer, the other fails with a toast and leaves no file.
 * conversations() switches to the message tab and takes the list out of the embedded conversation
 * fragment.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.ShowNormalFileActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.fragments.MsgFragment;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

/** 聊天:从服务页、个人主页和对方聊,消息页的会话列表,打开文件消息 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest extends AppTestBase {

	/** 首页精选服务里点某个服务,进服务详情 */
	static Activity openService(MainActivity main, String title) throws Exception {
		// Finds the service by title in the home recommended list, then follows to the service
		// info screen.
		BrowseTestBase.clickItem((ListView) main.findViewById(R.id.listv_home_groom), title);
		return follow();
	}

	static void send(Activity chat, String text) {
		((EditText) chat.findViewById(R.id.et_chat_input)).setText(text);
		chat.findViewById(R.id.btn_chat_send).performClick();
	}

	@Test
	public void chatFromServiceAndPersonPages() throws Exception {
		BrowseTestBase.skill(BrowseTestBase.member("13915000011"), "家电清洗上门", "");
		BrowseTestBase.skill(BrowseTestBase.member("13915000012"), "钢琴启蒙课", "");
		MainActivity main = startApp();
		login("13915000010");

		openService(main, "家电清洗上门").findViewById(R.id.tv_info_link).performClick();
		Activity chat = follow();
		assertTrue(texts(chat).contains("用户0011"));
		send(chat, "");// 没写内容
		assertEquals("请输入消息内容", ShadowToast.getTextOfLatestToast());
		send(chat, "你好");
		send(chat, "明天有空吗");
		// Only the two non-empty sends reached the message list.
		assertEquals(2, ((ListView) chat.findViewById(R.id.lv_chat_msg)).getAdapter().getCount());

		openService(main, "钢琴启蒙课").findViewById(R.id.servcie_person_detail).performClick();
		follow().findViewById(R.id.lin_user_chat).performClick();
		chat = follow();
		assertTrue(texts(chat).contains("用户0012"));
		send(chat, "想约课");

		// One conversation per seller; item 0 holds the latest message under key msg, so row 1 is
		// the older conversation with the first seller.
		ListView conversations = conversations(main);// 新的在上
		assertEquals(2, conversations.getAdapter().getCount());
		assertEquals("想约课", ((Map<?, ?>) conversations.getAdapter().getItem(0)).get("msg"));
		conversations.performItemClick(null, 1, 0);
		chat = follow();
		assertTrue(texts(chat).containsAll(Arrays.asList("用户0011", "你好", "明天有空吗")));

		login("13915000011");// 对方在这台手机上登录,清除缓存后再登录:收到的消息都在
		main = startApp();
		main.findViewById(R.id.txt_tab_mine).performClick();
		waitIdle();
		main.findViewById(R.id.llayout_menu8).performClick();
		follow().findViewById(R.id.rlayout_clear_cache).performClick();
		waitIdle();
		assertEquals("清除缓存成功", ShadowToast.getTextOfLatestToast());
		login("13915000011");
		conversations = conversations(startApp());
		// For this member, after clearing, exactly one conversation is listed, and it still holds
		// both messages sent earlier.
		assertEquals(1, conversations.getAdapter().getCount());
		conversations.performItemClick(null, 0, 0);
		assertTrue(texts(follow()).containsAll(Arrays.asList("你好", "明天有空吗")));
	}

	/** 消息页的聊天列表 */
	static ListView conversations(MainActivity main) {
		main.findViewById(R.id.txt_tab_msg).performClick();
		waitIdle();
		// The fragment tag is "tab" plus the tab index, the same scheme HomeFindJobTest.tab uses;
		// the list is child 0 of the conversation fragment's root view.
		MsgFragment msg = (MsgFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MSG);
		return (ListView) ((ViewGroup) msg.getEaseConversationListFragment().getView()).getChildAt(0);
	}

	/** 对方发来两个文件:能下载的下载后交给系统打开,服务端没有的提示下载失败 */
	@Test
	public void fileMessageOpens() throws Exception {
		// haccount is the other member's chat account and is used as the sender; me is the
		// logged-in user's account, the receiver.
		String other = BrowseTestBase.action("get_member_info", "member_id", BrowseTestBase.member("13915000014")).getString("haccount");
		MainActivity main = startApp();
		login("13915000013");
		String me = MyApp.userBean.getHaccount();
		File dir = main.getFilesDir();
		// Local paths point into the app's files directory and remote URLs point at the test
		// server; the second URL is one the test expects to fail.
		for (String[] f : new String[][] { { "报价单.pdf", "/img/quote.pdf" }, { "合同.doc", "/upload/none.doc" } }) {// 环信服务器送达
			EMChatManager.getInstance().saveMessage(EMMessage.createFileMessage(other, me,
					new FileMessageBody(f[0], new File(dir, f[0]).getPath(), server.baseUrl() + f[1], null)));
		}
		// Both saved messages belong to one conversation, listed at row 0.
		conversations(main).performItemClick(null, 0, 0);
		ListView lv = (ListView) follow().findViewById(R.id.lv_chat_msg);
		assertEquals(2, lv.getAdapter().getCount());

		lv.performItemClick(null, 0, 0);
		Activity show = follow();
		// For the .pdf the screen finishes at once and starts an ACTION_VIEW intent typed
		// application/pdf, and the file now exists locally.
		assertTrue(show instanceof ShowNormalFileActivity && show.isFinishing());
		Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertTrue(new File(dir, "报价单.pdf").exists());

		lv.performItemClick(null, 1, 0);
		show = follow();
		assertTrue(show.isFinishing());
		// A failed download also finishes the screen, with a toast starting 下载文件失败 and no local
		// file left behind.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("下载文件失败"));
		assertFalse(new File(dir, "合同.doc").exists());
	}
}
