/*
 * Tests of the pages for published services, published tasks and tasks taken, with several members
 * acting in turn. as() switches the logged-in member and restarts the app. bid() then accept()
 * bring a task to the point where a bidder is chosen and the reward is held. openMine() opens one
 * menu of the mine tab. ThirdPay.setPaidForTest(true) makes third-party payment succeed, and
 * unpaid() resets it after each test. Balances read from MyApp.userBean belong to whoever logged
 * in last.
 */
package com.calrobex.aibang;

import static com.calrobex.aibang.PublishJobTest.row;
import static com.calrobex.aibang.PublishJobTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.RadioButton;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MinePublishedServiceBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import pay.ThirdPay;

/** 我发布的服务、我发布的求助、我接受的求助 */
@RunWith(RobolectricTestRunner.class)
public class MyPublishedJobTest extends AppTestBase {

	/**
	 * Runs after every test, so a paid flag set in one test does not carry into the next.
	 */
	@After
	public void unpaid() {
		ThirdPay.setPaidForTest(false);
	}

	@Test
	public void publishedServiceTopEditDownDelete() throws Exception {
		MainActivity main = startApp();
		login("13912100004");
		main = PublishJobTest.publishService(main, "修电脑");
		main = PublishJobTest.publishService(main, "装空调");
		Activity mine = openMine(main, R.id.llayout_menu1);
		// The list shows the newest first, so "装空调" comes above "修电脑".
		assertEquals(Arrays.asList("装空调", "修电脑"), titles(mine, R.id.lv_main));
		assertFalse(texts(mine).contains("报名列表"));// 服务没有报名
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_main);
		// 置顶"修电脑"要3元:余额不足先充值,充好后置顶
		row(list, 1).findViewById(R.id.txt_menu1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		// The member starts with no balance, so topping fails with this toast and the recharge
		// page opens.
		assertEquals("余额不足,请先充值", toast());
		Activity recharge = follow();
		type(recharge, R.id.etext_monery, "10");
		recharge.findViewById(R.id.tv_title_right).performClick();
		Activity pay = follow();
		// Set before the pay click so the third-party payment goes through.
		ThirdPay.setPaidForTest(true);
		pay.findViewById(R.id.btn_pay).performClick();
		// The top only completes after the results flow back in order: pay to recharge, then
		// recharge to the list.
		back(recharge, pay);
		back(mine, recharge);
		assertEquals("置顶成功", toast());
		// 10 recharged minus 3 for the top leaves 7.00.
		assertEquals("7.00", MyApp.userBean.getBalance());// 充了10元,置顶用了3元
		// A fresh home page must list the topped service first among its recommendations.
		assertEquals("修电脑", titles(startApp(), R.id.listv_home_groom).get(0));
		row(list, 0).findViewById(R.id.txt_menu1).performClick();// 余额够,直接置顶"装空调"
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		waitIdle();
		assertEquals("置顶成功", toast());
		// The balance of 7.00 covers this top, so no recharge happens and 7 - 3 leaves 4.00.
		assertEquals("4.00", MyApp.userBean.getBalance());
		// 编辑"装空调":价格,改为上门服务并选城市
		row(list, 0).findViewById(R.id.txt_menu2).performClick();
		Activity edit = follow();
		type(edit, R.id.et_price, "120");
		// Switches the service to home service, which makes the city row usable; the chosen city
		// is checked at the end of the test.
		edit.findViewById(R.id.rlayout_type1).performClick();
		edit.findViewById(R.id.rl_service_city).performClick();
		pickCity(edit, 1);
		edit.findViewById(R.id.btn_submit).performClick();
		waitIdle();
		assertEquals("编辑服务成功", toast());
		// 下架"装空调",删除"修电脑"
		row(list, 0).findViewById(R.id.txt_menu3).performClick();
		waitIdle();
		assertTrue(texts(mine).contains("已下架"));
		row(list, 1).findViewById(R.id.txt_menu4).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		waitIdle();
		// Reopening the page reloads from the server, which shows the deletion and the edited
		// price and city saved.
		mine = openMine(main, R.id.llayout_menu1);
		assertEquals(Arrays.asList("装空调"), titles(mine, R.id.lv_main));
		assertTrue(texts(mine).containsAll(Arrays.asList("已下架", "价格:120.00/小时")));
		assertEquals("上海市", ((MinePublishedServiceBean) ((AdapterView<?>) mine.findViewById(R.id.lv_main)).getItemAtPosition(0)).getCity_name());
	}

	@Test
	public void publishedTaskBidPaidDoneAndEnded() throws Exception {
		String a = "13912100001", b = "13912100002";
		MainActivity main = startApp();
		login(a);
		main = PublishJobTest.publishTask(main, "搬书架", "40", 1);
		main = PublishJobTest.publishTask(main, "修自行车", "15", 1);
		// b bids 35 against a posted reward of 40; a then accepts b and pays through the
		// third-party path.
		bid(as(b), "搬书架", "35");
		accept(as(a), "搬书架");
		// b 确认开始,做完后提醒雇主
		Activity taken = openMine(as(b), R.id.llayout_menu5);
		AdapterView<?> in = (AdapterView<?>) taken.findViewById(R.id.lv_main);
		assertTrue(texts(taken).contains("中标"));
		row(in, 0).findViewById(R.id.txt_menu1).performClick();// 确认开始
		waitIdle();
		assertTrue(texts(taken).contains("正在进行中"));
		row(in, 0).findViewById(R.id.txt_menu3).performClick();// 提醒雇主已完成
		waitIdle();
		assertTrue(texts(taken).contains("已提醒雇主"));
		// a 确定完成,赏金付给 b
		Activity mine = openMine(as(a), R.id.llayout_menu4);
		assertTrue(texts(mine).contains("中标人提醒已完成"));
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_main);
		// The row is found by its title, so the test does not depend on the list order.
		row(list, titles(mine, R.id.lv_main).indexOf("搬书架")).findViewById(R.id.txt_menu5).performClick();
		waitIdle();
		assertEquals("确认完成成功", toast());
		taken = openMine(as(b), R.id.llayout_menu5);
		// openMine(as(b)) logged b in, so userBean is b. b's balance is the bid of 35, not the
		// posted 40.
		assertEquals("35.00", MyApp.userBean.getBalance());
		// A finished task leaves the running list; the rlayout_out page is where it shows as
		// ended.
		assertEquals(0, titles(taken, R.id.lv_main).size());
		taken.findViewById(R.id.rlayout_out).performClick();
		waitIdle();
		assertTrue(texts(taken).contains("圆满结束"));
	}

	@Test
	public void publishedTaskEditDownDelete() throws Exception {
		MainActivity main = startApp();
		login("13912100003");
		main = PublishJobTest.publishTask(main, "教做菜", "60", 1);
		main = PublishJobTest.publishTask(main, "陪跑步", "20", 1);
		Activity mine = openMine(main, R.id.llayout_menu4);
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_main);
		// Row 0 is the newest task, "陪跑步".
		row(list, 0).findViewById(R.id.txt_menu1).performClick();// 编辑"陪跑步"(明天23:59截止),只改标题
		Activity edit = follow();
		type(edit, R.id.et_task, "陪夜跑");
		edit.findViewById(R.id.btn_submit).performClick();
		waitIdle();
		assertEquals("编辑求助成功", toast());
		row(list, 1).findViewById(R.id.txt_menu2).performClick();// 下架"教做菜"
		waitIdle();
		assertTrue(texts(mine).contains("已下架"));
		row(list, 1).findViewById(R.id.txt_menu3).performClick();// 删除
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		waitIdle();
		// The open page still shows the title it first loaded; only reopening it below fetches the
		// edited "陪夜跑".
		assertEquals(Arrays.asList("陪跑步"), titles(mine, R.id.lv_main));
		mine = openMine(main, R.id.llayout_menu4);
		assertEquals(Arrays.asList("陪夜跑"), titles(mine, R.id.lv_main));
		list = (AdapterView<?>) mine.findViewById(R.id.lv_main);
		// Tapping txt_menu2 twice takes the task down and then puts it back up.
		row(list, 0).findViewById(R.id.txt_menu2).performClick();// 下架,再重新上架:带着它的一张图片
		waitIdle();
		row(list, 0).findViewById(R.id.txt_menu2).performClick();
		waitIdle();
		assertEquals("重新上架成功", toast());
		// Reads the task list straight from the server to check that relisting kept the new title
		// and its single image.
		JSONObject again = new JSONObject(send("/O2OServer/ActionServlet?path=get_mytask_list", "member_id", MyApp.userBean.getId()))
				.getJSONObject("Response").getJSONArray("DataList").getJSONObject(0);
		assertEquals("陪夜跑", again.getString("title"));
		assertEquals(1, again.getJSONArray("image").length());
	}

	@Test
	public void takenTaskAppealWithReason() throws Exception {
		// b bids on both tasks, but a accepts only "粉刷墙面". b's list therefore shows one won task
		// and one still bidding.
		String a = "13912100005", b = "13912100006";
		MainActivity main = startApp();
		login(a);
		main = PublishJobTest.publishTask(main, "粉刷墙面", "80", 1);
		main = PublishJobTest.publishTask(main, "组装衣柜", "50", 1);
		main = as(b);
		bid(main, "粉刷墙面", "70");
		bid(main, "组装衣柜", "45");
		accept(as(a), "粉刷墙面");
		Activity taken = openMine(as(b), R.id.llayout_menu5);
		AdapterView<?> in = (AdapterView<?>) taken.findViewById(R.id.lv_main);
		assertTrue(texts(taken).containsAll(Arrays.asList("中标", "投标中")));
		// The index is looked up by title rather than fixed, because the row order is not assumed.
		int k = titles(taken, R.id.lv_main).indexOf("粉刷墙面");
		row(in, k).findViewById(R.id.txt_menu1).performClick();// 确认开始
		waitIdle();
		row(in, k).findViewById(R.id.txt_menu2).performClick();// 平台申诉付款
		Activity appeal = follow();
		// Submitting with an empty reason must stop at the toast; the reason is filled in
		// afterwards.
		appeal.findViewById(R.id.txt_submit).performClick();
		assertEquals("原因不能为空", toast());
		type(appeal, R.id.etext_back_reason, "雇主不确认完成");
		appeal.findViewById(R.id.txt_submit).performClick();
		waitIdle();
		assertEquals("申诉成功，平台会在5个工作日处理", toast());
		// Once the appeal page's result is back, the won task reads as under appeal while the
		// other still reads as bidding.
		back(taken, appeal);
		assertTrue(texts(taken).containsAll(Arrays.asList("申诉中", "投标中")));
	}

	/** 换一个会员登录,从启动页进到首页 */
	static MainActivity as(String phone) {
		// Logs in before starting the app, so the new home page belongs to this member.
		login(phone);
		return startApp();
	}

	/** 发现→求助→点这个求助→立即报名;先漏填价格 */
	static void bid(MainActivity main, String title, String price) {
		main.findViewById(R.id.txt_tab_find).performClick();
		waitIdle();
		main.findViewById(R.id.rbtn_task).performClick();
		waitIdle();
		AdapterView<?> tasks = (AdapterView<?>) main.findViewById(R.id.gv_find_task);
		int i = titles(main, R.id.gv_find_task).indexOf(title);
		// Passes a freshly built row view, with i as both position and id.
		tasks.performItemClick(row(tasks, i), i, i);
		Activity info = follow();
		info.findViewById(R.id.tv_info_hire).performClick();
		Activity join = follow();
		type(join, R.id.etext_message, "我有经验");
		// The message is filled but the price is left blank at first, so the first submit must be
		// refused with the price toast.
		join.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写你的服务价格", toast());
		type(join, R.id.etext_price, price);
		join.findViewById(R.id.btn_submit).performClick();
		waitIdle();
		// Returning from the join page makes the task page show that this member has signed up.
		back(info, join);
		assertTrue(texts(info).contains("已报名"));
	}

	/** 我发布的求助→报名列表→同意并托管赏金:余额不足,改用支付宝 */
	static void accept(MainActivity main, String title) {
		Activity mine = openMine(main, R.id.llayout_menu4);
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_main);
		// txt_menu7 opens the bid list of that task; the status button of its first bidder agrees
		// to the bid.
		row(list, titles(mine, R.id.lv_main).indexOf(title)).findViewById(R.id.txt_menu7).performClick();
		Activity bm = follow();
		row((AdapterView<?>) bm.findViewById(R.id.lview_join), 0).findViewById(R.id.txt_join_status).performClick();
		Activity pay = follow();
		// The first pay attempt fails for lack of balance. The second switches to Alipay with the
		// paid flag set.
		pay.findViewById(R.id.btn_pay).performClick();
		waitIdle();
		assertEquals("余额不足", toast());
		((RadioButton) pay.findViewById(R.id.rbtn_pay_alipay)).setChecked(true);
		ThirdPay.setPaidForTest(true);
		pay.findViewById(R.id.btn_pay).performClick();
		waitIdle();
		back(bm, pay);
		assertTrue(texts(bm).contains("已同意"));
	}

	/** 我的→某个菜单 */
	static Activity openMine(MainActivity main, int menu) {
		main.findViewById(R.id.txt_tab_mine).performClick();
		waitIdle();
		main.findViewById(menu).performClick();
		return follow();
	}
}
