/*
 * End-to-end booking and payment. One member publishes a service over HTTP; a second member gets
 * addresses and a balance through ActionServlet calls; then the app logs in as the buyer and books
 * through the UI. hire() walks from the home list to the service info screen, taps hire, and
 * returns the order-submit screen. There the tests change quantity, message and address, submit,
 * and pay from the balance. call() asserts that every direct server call replied with result ok.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.beans.ServiceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.List;

/** 预订服务:服务详情 → 提交订单(数量、留言、地址) → booking_skill → 余额支付 → 订单详情;余额不足时显示服务器的话 */
@RunWith(RobolectricTestRunner.class)
public class BookAndPayJobTest extends AppTestBase {

	@Test
	public void bookTwoAndPayWithBalance() throws Exception {
		// This service uses method "1", whose submit screen offers an address row; the other test
		// uses "2", where that row is hidden.
		publish(member("13913000001"), "上门修电脑", "1", "30");
		String buyer = member("13913000002");
		call("add_address", "member_id", buyer, "address_name", "张三", "address_phone", "13913000002", "city", "杭州",
				"address_info", "文三路1号", "is_default", "1");
		call("add_address", "member_id", buyer, "address_name", "李四", "address_phone", "13913000003", "city", "杭州",
				"address_info", "文二路2号", "is_default", "0");
		call("up_member_money", "memberid", buyer, "money", "100");

		login("13913000002");
		Activity submit = hire(startApp(), "上门修电脑");
		// Quantity starts at 1, so subtracting is refused with a toast; adding once makes it 2,
		// which at price 30 gives the ￥60.0 total checked below.
		submit.findViewById(R.id.txt_service_num_sub).performClick();
		assertEquals("不能再少了", toast());
		submit.findViewById(R.id.txt_service_num_add).performClick();
		type(submit, R.id.etext_msg, "周六上午");
		// The address sent with is_default 1 is preselected.
		assertTrue(texts(submit).contains("联系人:张三 13913000002\n文三路1号"));// 默认地址
		// 改选第二个地址
		submit.findViewById(R.id.rlayout_address).performClick();
		Activity choice = follow();
		((ListView) choice.findViewById(R.id.lview_address)).performItemClick(null, 1, 1);
		choice.findViewById(R.id.tv_title_right).performClick();
		back(submit, choice);
		assertTrue(texts(submit).toString(), texts(submit).contains("￥60.0"));

		submit.findViewById(R.id.txt_submit).performClick();
		waitIdle();
		Activity pay = follow();
		// Leaving the pay screen unpaid and resubmitting with a new message checks that the order
		// carries the second message, not the first.
		pay.finish();// 先不付,回来改留言再提交
		back(submit, pay);
		type(submit, R.id.etext_msg, "周日下午");
		submit.findViewById(R.id.txt_submit).performClick();
		waitIdle();
		pay = follow();
		assertTrue(texts(pay).toString(), texts(pay).contains("￥60.0"));
		// Paying from the balance finishes the pay screen; once its result is handed back, the
		// submit screen starts the order details screen followed next.
		pay.findViewById(R.id.btn_pay).performClick();
		waitIdle();
		back(submit, pay);
		Activity order = follow();
		List<String> t = texts(order);
		// 60.00元 is 2 × 30, paid from a balance of 100.
		assertTrue(t.toString(), t.containsAll(Arrays.asList("待接单", "数量：2", "留言：周日下午", "60.00元")));
		assertTrue(t.toString(), t.contains("服务地址:杭州文二路2号 李四 13913000003"));
	}

	@Test
	public void shortBalanceRefused() throws Exception {
		publish(member("13913000011"), "到店修手机", "2", "50");
		String buyer = member("13913000012");
		call("up_member_money", "memberid", buyer, "money", "20");

		login("13913000012");
		Activity submit = hire(startApp(), "到店修手机");
		assertFalse(submit.findViewById(R.id.rlayout_address).isShown());
		submit.findViewById(R.id.txt_submit).performClick();
		waitIdle();
		Activity pay = follow();
		// The price of 50 exceeds the balance of 20, so the server refuses: its message appears as
		// the toast and the pay screen stays open.
		pay.findViewById(R.id.btn_pay).performClick();
		waitIdle();
		assertEquals("余额不足", toast());
		assertFalse(pay.isFinishing());
	}

	/** 首页列表里点这个服务,进服务详情,点雇佣,返回提交订单页 */
	static Activity hire(MainActivity main, String title) {
		ListView home = (ListView) main.findViewById(R.id.listv_home_groom);
		ListAdapter a = home.getAdapter();
		int pos = -1;
		// Scans from last to first so the last match found is the lowest index, which is the
		// newest listing when titles repeat; rows that are not ServiceBean are skipped.
		for (int i = a.getCount() - 1; i >= 0; i--) {// 同名时取最新的(排在前面)
			if (a.getItem(i) instanceof ServiceBean && title.equals(((ServiceBean) a.getItem(i)).getTitle())) {
				pos = i;
			}
		}
		home.performItemClick(null, pos, pos);
		Activity info = follow();
		assertTrue(texts(info).toString(), texts(info).contains(title));
		info.findViewById(R.id.tv_info_hire).performClick();
		return follow();
	}

	/** 像 PublishSkillActivity 那样向 pub_skill.html 发布一个服务 */
	static void publish(String memberId, String title, String method, String price) throws Exception {
		// Posts the same form fields as the publish screen, with classify_id 102 fixed and an
		// image JSON array holding one URL on the test server.
		send("/O2OServer/pub_skill.html", "member_id", memberId, "classify_id", "102", "title", title, "describe", title + "，价格公道",
				"price", price, "unit", "次", "service_method", method, "time_array", "", "city_name", "杭州", "address_id", "",
				"stock", "", "image", "[\"" + server.baseUrl() + "/img/s.png\"]", "token", "YOUR_API_TOKEN");
	}

	/** 直接调服务器的 ActionServlet */
	static String call(String path, String... kv) throws Exception {
		String r = send("/O2OServer/ActionServlet?path=" + path, kv);
		// The raw reply doubles as the failure message, so a refusal shows exactly what the server
		// answered.
		assertTrue(r, r.contains("\"result\":\"ok\""));
		return r;
	}

	/** 点提醒对话框的"确定" */
	static void sure() {
		// Clicks the confirm button in the most recently shown alert dialog, then waits for any
		// request it sets off.
		ShadowAlertDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		waitIdle();
	}
}
