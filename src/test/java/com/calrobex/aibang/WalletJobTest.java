/*
 * Tests the wallet: topping up after login, first unpaid and then paid, and withdrawing to a bound
 * account. The withdrawals are refused above the balance and are then listed in the income and
 * expense log and the withdrawal log. ThirdPay's test flag decides the payment outcome, and the
 * @After method resets it for the next test.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.calrobex.aibang.activitys.ChongZhiActivity;
import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.MineYueActivity;
import com.calrobex.aibang.app.MyApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import pay.ThirdPay;

/** 钱包:充值(先登录)、支付宝绑定、提现、收支明细、提现明细 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobTest extends MineTestBase {

	@After
	public void unpaid() {
		// The flag is static and is set to paid in the top-up test, so it is cleared after every
		// test.
		ThirdPay.setPaidForTest(false);
	}

	@Test
	public void topUpAfterLoginUnpaidThenPaid() {
		MainActivity main = mine(startApp());
		// Top-up needs login; after login the top-up screen opens next.
		Activity login = open(main, R.id.rlayout_recharge);// 充值要先登录
		assertTrue(login instanceof LoginActivity);
		type(login, R.id.etext_phone_code, smsCode(login, "13833330001"));
		login.findViewById(R.id.txt_login).performClick();
		until(login::isFinishing);
		back(main, login);
		Activity charge = follow();
		assertTrue(charge instanceof ChongZhiActivity);

		type(charge, R.id.etext_monery, "0");
		// A zero amount is refused before any payment screen opens.
		charge.findViewById(R.id.tv_title_right).performClick();
		assertEquals("充值金额不能为0哟", toast());
		type(charge, R.id.etext_monery, "50");
		Activity pay = open(charge, R.id.tv_title_right);
		assertTrue(texts(pay).contains("￥50"));
		// The payment is left unpaid, so leaving the screen reports a cancel and the balance stays
		// at 0.00.
		pay.findViewById(R.id.btn_pay).performClick();// 支付宝没付款
		assertEquals("支付宝支付未完成", toast());
		back(charge, pay);
		assertEquals("充值取消", toast());
		assertEquals("0.00", MyApp.userBean.getBalance());

		// With payment marked as paid, the same flow closes the top-up screen and the balance
		// becomes 50.00.
		ThirdPay.setPaidForTest(true);
		pay = open(charge, R.id.tv_title_right);
		pay.findViewById(R.id.btn_pay).performClick();
		back(charge, pay);
		until(charge::isFinishing);
		assertEquals("充值成功", toast());
		assertEquals("50.00", MyApp.userBean.getBalance());
		back(main, charge);
		until(() -> texts(main).contains("现金余额:50.00元"));
		assertTrue(texts(main).contains("现金余额:50.00元"));
	}

	@Test
	public void withdrawToBoundAlipayRefusesMoreThanBalanceAndLogs() throws Exception {
		MainActivity main = startApp();
		login("13833330002");
		// Credits 50 on the server directly, then a refresh makes the mine tab show it.
		topUp(50);
		mineFragment(mine(main)).onRefresh();// 下拉刷新余额
		until(() -> texts(main).contains("现金余额:50.00元"));
		Activity yue = open(main, R.id.rlayout_yue);
		assertTrue(yue instanceof MineYueActivity);
		assertTrue(texts(yue).contains("50.00元"));

		Activity cash = open(yue, R.id.rlayout_menu2);
		type(cash, R.id.etext_tixian_monery, "20");
		cash.findViewById(R.id.btn_submit).performClick();
		// Withdrawal requires a bound account; the binding form then requires the holder's name.
		assertEquals("请绑定支付宝账号", toast());
		Activity ali = open(cash, R.id.rlayout_tixian_info);
		type(ali, R.id.zhifubao_account, "zhang@example.com");
		ali.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入支付宝账号人姓名", toast());
		type(ali, R.id.zhifubao_username, "张三");
		ali.findViewById(R.id.btn_submit).performClick();
		until(ali::isFinishing);
		back(cash, ali);
		assertTrue(texts(cash).containsAll(Arrays.asList("张三", "zhang@example.com")));

		// 80 exceeds the 50 balance and is refused. The 20 and the 10 that follow leave 50 - 20 -
		// 10 = 20.
		type(cash, R.id.etext_tixian_monery, "80");// 比余额多
		cash.findViewById(R.id.btn_submit).performClick();
		until(() -> "余额不足".equals(toast()));
		assertEquals("余额不足", toast());
		type(cash, R.id.etext_tixian_monery, "20");
		cash.findViewById(R.id.btn_submit).performClick();
		until(cash::isFinishing);
		back(yue, cash);
		cash = open(yue, R.id.rlayout_menu2);
		type(cash, R.id.etext_tixian_monery, "10");
		cash.findViewById(R.id.btn_submit).performClick();
		until(cash::isFinishing);
		back(yue, cash);
		assertTrue(texts(yue).contains("20.00元"));

		Activity log = open(yue, R.id.rlayout_menu1);
		ListView money = (ListView) log.findViewById(R.id.lview_mine);
		List<String> all = rows(money);
		// Three rows, newest first: the withdrawals of 10 and 20, then the 50 top-up.
		assertEquals(3, all.size());
		assertTrue(all.get(0).startsWith("提现 -10.00"));
		assertTrue(all.get(2).startsWith("充值 +50.00"));
		log.findViewById(R.id.rbtn_mine_put).performClick();// 支出
		// The expense filter keeps the two withdrawals; the income filter keeps the top-up.
		until(() -> rows(money).size() == 2);
		assertEquals(2, rows(money).size());
		log.findViewById(R.id.rbtn_mine_get).performClick();// 收入
		until(() -> rows(money).size() == 1);
		assertEquals(1, rows(money).size());

		List<String> cashes = rows((ListView) open(yue, R.id.rlayout_menu3).findViewById(R.id.lview_tixianinfo));
		// Both withdrawals are still pending, listed newest first.
		assertEquals(2, cashes.size());
		assertTrue(cashes.get(0).startsWith("正在处理中 10.00"));
		assertTrue(cashes.get(1).startsWith("正在处理中 20.00"));

		yue.onBackPressed();
		back(main, yue);
		// The main screen shows the remaining 20.00.
		assertTrue(texts(main).contains("现金余额:20.00元"));
	}

	/** 给已登录的人充值(ChongZhiActivity 付款后调的 up_member_money) */
	static void topUp(int money) throws Exception {
		// Needs a logged-in MyApp.userBean. The reply must contain "ok".
		String r = send("/O2OServer/ActionServlet?path=up_member_money", "memberid", MyApp.userBean.getId(), "money", "" + money);
		assertTrue(r.contains("\"ok\""));
	}
}
