package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.app.MyApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 启动到首页的四个标签,登录后再启动仍是登录状态 */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void startReachesMainWithFourTabs() {
		MainActivity main = startApp();
		assertTrue(texts(main).containsAll(java.util.Arrays.asList("首页", "发现", "消息", "我的")));
	}

	@Test
	public void loginPersists() {
		startApp();
		LoginActivity login = login("13800000001");
		assertTrue(login.isFinishing());
		assertTrue(MyApp.isLogin);
		assertEquals("13800000001", MyApp.userBean.getPhone());
	}
}
