package com.calrobex.aibang;

import static org.junit.Assert.assertTrue;

import com.calrobex.aibang.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 启动到首页的四个标签 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startReachesMainWithFourTabs() {
		MainActivity main = startApp();
		assertTrue(texts(main).containsAll(java.util.Arrays.asList("首页", "发现", "消息", "我的")));
	}
}
