/*
 * Checks that start-up reaches the main screen with its four tabs, and that clicking the splash
 * screen closes it and opens the main screen.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertTrue;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.SplishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 启动到首页的四个标签 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startReachesMainWithFourTabs() {
		MainActivity main = startApp();
		assertTrue(texts(main).containsAll(java.util.Arrays.asList("首页", "发现", "消息", "我的")));
		SplishActivity splash = Robolectric.buildActivity(SplishActivity.class).setup().get();
		splash.findViewById(R.id.rlayout_splish).performClick();// 点闪屏直接进首页,闪屏关掉
		assertTrue(splash.isFinishing());
		assertTrue(follow() instanceof MainActivity);
	}
}
