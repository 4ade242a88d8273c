/*
 * Robolectric tests that drive account flows through the real screens. They cover SMS login with a
 * wrong and then the right code, a login that survives a simulated process restart and ends with
 * logout, editing avatar, name, hobbies, tags and work phone and checking them after a refresh
 * from the server, and personal authentication with a name, an ID number and three separate
 * photos. Each step clicks or types, waits with until for async results, then asserts. restart and
 * save are steps shared across tests.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.MineInfoActivity;
import com.calrobex.aibang.activitys.PersonPageActivity;
import com.calrobex.aibang.activitys.PersonalAuthenticationActivity;
import com.calrobex.aibang.activitys.SeeImagesActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MemberBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Arrays;

/** 登录、重启后仍登录、退出;个人资料 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobTest extends MineTestBase {

	/** 进程重来:静态的登录状态清掉,新的 MyApp 从 SPUtils 读回 */
	static MainActivity restart() {
		// Both static fields are reset first. Otherwise the asserts after a restart could pass on
		// values left in memory instead of what was stored.
		MyApp.isLogin = false;
		MyApp.userBean = null;
		RuntimeEnvironment.getApplication().onCreate();
		return mine(startApp());
	}

	@Test
	public void loginFromMineStaysAfterRestartUntilLogout() {
		MainActivity main = mine(startApp());
		assertTrue(texts(main).contains("请登录"));
		Activity login = open(main, R.id.iv_mine_logo);
		assertTrue(login instanceof LoginActivity);
		String code = smsCode(login, "13811110001");
		// Adding "1" makes a code that cannot match the real one, so the server must reject it and
		// the login page must stay open.
		type(login, R.id.etext_phone_code, code + "1");// 输错验证码
		login.findViewById(R.id.txt_login).performClick();
		until(() -> "验证码错误".equals(toast()));
		assertEquals("验证码错误", toast());
		assertFalse(login.isFinishing());
		type(login, R.id.etext_phone_code, code);
		login.findViewById(R.id.txt_login).performClick();
		until(login::isFinishing);
		assertTrue(login.isFinishing());
		back(main, login);
		// Once login closes and the test returns to the main screen, the next page opened must be
		// the person page, and the mine tab must show the user name.
		assertTrue(follow() instanceof PersonPageActivity);// 登录后进个人主页
		assertTrue(texts(main).contains("用户0001"));

		main = restart();
		assertTrue(MyApp.isLogin);
		assertTrue(texts(main).contains("用户0001"));

		Activity setting = open(main, R.id.llayout_menu8);
		assertTrue(texts(setting).contains("退出当前账号"));
		setting.findViewById(R.id.txt_logout).performClick();
		assertTrue(texts(setting).contains("请登录"));
		// A second restart after logout checks that logging out also cleared the stored login, not
		// just the in-memory state.
		main = restart();
		assertFalse(MyApp.isLogin);
		assertTrue(texts(main).contains("请登录"));
	}

	@Test
	public void myInfoSavedAndShownOnMine() throws Exception {
		MainActivity main = startApp();
		login("13811110002");
		mine(main);
		Activity info = open(open(main, R.id.iv_mine_logo), R.id.img_user_logo);
		assertTrue(info instanceof MineInfoActivity);

		info.findViewById(R.id.rlayout_user_logo).performClick();
		pick(info, photo("head.jpg", 48, Color.YELLOW));
		// The head path changes to a server /upload/ URL only after the upload finishes, so the
		// test waits on that before asserting.
		until(() -> MyApp.userBean.getHead_path().contains("/upload/"));
		assertTrue(MyApp.userBean.getHead_path().startsWith(server.baseUrl() + "/upload/"));

		Activity nick = open(info, R.id.rlayout_user_name);
		// Confirming with no name typed must be refused with a toast and no save.
		nick.findViewById(R.id.tv_title_right).performClick();
		assertEquals("名字不能为空", toast());
		save(info, nick, R.id.etext_name, "小明");

		save(info, open(info, R.id.rlayout_interesting), R.id.etext_interesting, "爬山,读书");

		Activity tag = open(info, R.id.rlayout_tag);
		for (String t : new String[] { "摄影", "篮球" }) {
			type(tag, R.id.txt_tag, t);
			tag.findViewById(R.id.btn_tag_add).performClick();
		}
		// The field keeps at most five characters, as the truncated text on the next lines shows.
		type(tag, R.id.txt_tag, "一二三四五六");// 标签太长
		assertEquals("标签长度不能大于5", toast());
		assertEquals("一二三四五", ((TextView) tag.findViewById(R.id.txt_tag)).getText().toString());
		type(tag, R.id.txt_tag, "唱歌,跳舞");// 一次写两个
		tag.findViewById(R.id.btn_tag_add).performClick();
		assertEquals("标签不能包含逗号", toast());
		// The tag page has no confirm button, so save leaves it through back, which also saves.
		save(info, tag, R.id.txt_tag, "");// 返回即保存
		assertEquals("摄影,篮球", ((TextView) info.findViewById(R.id.txt_user_tag)).getText().toString());
		tag = open(info, R.id.rlayout_tag);// 去掉全部标签,再打开加一个
		ViewGroup tags = (ViewGroup) tag.findViewById(R.id.person_tag);
		// Tapping each of the two tags removes it, so saving afterwards stores an empty tag
		// string.
		tags.getChildAt(0).performClick();
		tags.getChildAt(1).performClick();
		save(info, tag, R.id.txt_tag, "");
		assertEquals("", MyApp.userBean.getTags());
		tag = open(info, R.id.rlayout_tag);
		type(tag, R.id.txt_tag, "旅行");
		tag.findViewById(R.id.btn_tag_add).performClick();
		save(info, tag, R.id.txt_tag, "");

		Activity bind = open(info, R.id.rlayout_job_phone);
		String code = smsCode(bind, "13922220002");
		type(bind, R.id.etext_phone_code, code + "1");
		bind.findViewById(R.id.txt_bind).performClick();
		until(() -> "验证码错误".equals(toast()));
		assertFalse(bind.isFinishing());
		type(bind, R.id.etext_phone_code, code);
		bind.findViewById(R.id.txt_bind).performClick();
		until(bind::isFinishing);
		back(info, bind);
		assertTrue(texts(info).containsAll(Arrays.asList("小明", "爬山,读书", "旅行", "13922220002")));

		resume(main);// 回到"我的"
		assertTrue(texts(main).contains("小明"));
		// Keeping the old bean reference lets the test wait until the refresh puts in a new object
		// from the server, so the later asserts read server data and not local edits.
		MemberBean local = MyApp.userBean;
		mineFragment(main).onRefresh();// 下拉刷新:从服务器重读
		until(() -> MyApp.userBean != local);
		assertTrue(texts(main).contains("小明"));
		assertEquals("爬山,读书", MyApp.userBean.getHobby());
		assertEquals("旅行", MyApp.userBean.getTags());
		assertEquals("13922220002", MyApp.userBean.getWork_phone());
		assertTrue(MyApp.userBean.getHead_path().contains("/upload/"));
	}

	@Test
	public void personalAuthenticationSendsNameNumberAndThreePhotos() throws Exception {
		MainActivity main = startApp();
		login("13811110003");
		Activity auth = open(mine(main), R.id.llayout_menu7);
		assertTrue(auth instanceof PersonalAuthenticationActivity);
		Activity sample = open(auth, R.id.eye_gray);// 看示例照片
		assertTrue(sample instanceof SeeImagesActivity);
		sample.findViewById(R.id.rl_publish).performClick();
		assertTrue(sample.isFinishing());

		type(auth, R.id.et_name, "张三");
		type(auth, R.id.et_number, "11010119900307123X");
		auth.findViewById(R.id.img_pic1).performClick();
		pick(auth, photo("front.jpg", 40, Color.RED));
		auth.findViewById(R.id.img_pic2).performClick();
		pick(auth, photo("back.jpg", 56, Color.GREEN));
		// Submitting with only the front and back photos must stop at the missing hand-held photo.
		auth.findViewById(R.id.btn_submit).performClick();// 少了手持照
		assertEquals("请上传手持身份证正面头部照", toast());
		auth.findViewById(R.id.img_pic3).performClick();
		pick(auth, photo("hand.jpg", 72, Color.BLUE));
		auth.findViewById(R.id.btn_submit).performClick();
		until(auth::isFinishing);
		assertTrue(auth.isFinishing());

		MemberBean local = MyApp.userBean;
		mineFragment(main).onRefresh();
		until(() -> MyApp.userBean != local);
		MemberBean me = MyApp.userBean;
		assertEquals("11010119900307123X", me.getCard_code());
		// The three stored images are downloaded and compared in pairs, which proves each photo
		// slot uploaded its own file.
		byte[] front = read(new URL(me.getCard_img()).openStream());
		byte[] back = read(new URL(me.getCard_img_f()).openStream());
		byte[] hand = read(new URL(me.getCard_img_u()).openStream());
		assertFalse(Arrays.equals(front, back));
		assertFalse(Arrays.equals(front, hand));// 三张各是各的
		assertFalse(Arrays.equals(back, hand));
		assertTrue(texts(open(main, R.id.llayout_menu7)).contains("真实姓名:张三"));
	}

	/** 在编辑页填上 text,点确认(标签页是返回),回到个人资料 */
	static void save(Activity info, Activity edit, int id, String text) {
		type(edit, id, text);
		// Confirms with the right title button when it is visible, and otherwise leaves through
		// the back arrow.
		edit.findViewById(edit.findViewById(R.id.tv_title_right).getVisibility() == View.VISIBLE ? R.id.tv_title_right
				: R.id.iv_title_back).performClick();
		until(edit::isFinishing);
		back(info, edit);
	}
}
