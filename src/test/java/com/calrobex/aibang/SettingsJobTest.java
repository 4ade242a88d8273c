/*
 * Tests the settings screen reached from the mine tab: the do-not-disturb switch persisting across
 * visits, feedback that first routes a logged-out user to login, the about screen and its
 * agreement pages, clearing the image cache, and checking for updates. Asynchronous results are
 * awaited with until before they are asserted.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrobex.aibang.activitys.AboutActivity;
import com.calrobex.aibang.activitys.FeedBackActivity;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.NotifyAndMsgActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** 设置:消息免打扰、意见反馈(先登录)、关于和协议、清除缓存、检查更新 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest extends MineTestBase {

	@Test
	public void notifyFeedbackAboutAndAgreements() {
		MainActivity main = mine(startApp());
		Activity setting = open(main, R.id.llayout_menu8);
		// Before login the settings screen shows the login prompt.
		assertTrue(texts(setting).contains("请登录"));

		Activity notify = open(setting, R.id.rlayout_msg);
		assertTrue(notify instanceof NotifyAndMsgActivity);
		notify.findViewById(R.id.img_wurao).performClick();// 打开免打扰,再进来仍是打开的
		Activity welcome = open(notify, R.id.rlayout_welcome);// 欢迎语,计字数
		type(welcome, R.id.etext_welcome, "您好");
		assertTrue(texts(welcome).contains("2/250"));
		notify = open(setting, R.id.rlayout_msg);
		ImageView wurao = (ImageView) notify.findViewById(R.id.img_wurao);
		// Reopening the screen shows the switch drawn from the pressed resource, so the on state
		// was kept.
		assertEquals(R.drawable.slid_pressed, shadowOf(wurao.getDrawable()).getCreatedFromResId());

		Activity login = open(setting, R.id.rlayout_feedback);// 反馈要带member_id,先登录,登录后进反馈
		assertTrue(login instanceof LoginActivity);
		// Enters the SMS code issued for the phone number, then waits until the login screen
		// closes.
		type(login, R.id.etext_phone_code, smsCode(login, "13866660001"));
		login.findViewById(R.id.txt_login).performClick();
		until(login::isFinishing);
		back(setting, login);
		assertTrue(texts(setting).contains("退出当前账号"));
		// After login the feedback screen opens next.
		Activity feedback = follow();
		assertTrue(feedback instanceof FeedBackActivity);
		feedback.findViewById(R.id.tv_title_right).performClick();
		assertEquals("反馈的内容不能为空", toast());
		type(feedback, R.id.etext_content, "希望多些分类");
		feedback.findViewById(R.id.tv_title_right).performClick();
		until(feedback::isFinishing);
		assertEquals("反馈成功", toast());

		Activity about = open(setting, R.id.rlayout_about);
		assertTrue(about instanceof AboutActivity);
		assertTrue(texts(about).contains("1.0"));
		assertTrue(agreement(open(about, R.id.re_xieyi)).startsWith("用户许可及服务条款"));
		assertTrue(agreement(open(about, R.id.re_yinsi)).startsWith("隐私申明"));
		// The publish form's agreement link opens the same kind of agreement page.
		assertTrue(agreement(open(publishSkill(main), R.id.tv_xieyi_main)).startsWith("帮乐宝发布信息规范"));
	}

	@Test
	public void clearCacheAndCheckUpdate() throws Exception {
		Activity setting = open(mine(startApp()), R.id.llayout_menu8);
		// A 4096-byte file under cache/img must be gone after the cache is cleared.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img/old.jpg");
		cached.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[4096]);
		out.close();
		setting.findViewById(R.id.rlayout_clear_cache).performClick();
		until(() -> "清除缓存成功".equals(toast()));
		assertEquals("清除缓存成功", toast());
		assertFalse(cached.exists());

		setting.findViewById(R.id.rlayout_check_update).performClick();
		// Waits until the update result arrives, then checks the exact message.
		until(() -> toast().contains("最新"));
		assertEquals("当前已是最新版本", toast());
	}

	/** 协议页取到的正文 */
	static String agreement(Activity xy) {
		TextView text = (TextView) xy.findViewById(R.id.txt_xy);
		// The text loads later, so the test waits until it is non-empty.
		until(() -> text.length() > 0);
		return text.getText().toString();
	}
}
