/*
 * Robolectric tests for the bought and sold service order lists and the actions on each order
 * state. Each test builds its state through direct server calls (member, up_member_money,
 * publishOne, order and status updates), then logs in and drives the screens. The helpers mine and
 * loginFromMine reach a list page from the "mine" tab, and tab, rows, row, state and text read its
 * rows through the adapter. As the tests use them, status tabs 0 to 5 are all, waiting for
 * payment, waiting for acceptance, waiting for confirmation, waiting for comment and refunds. tab
 * finds the shown ViewPager page by matching its left edge to the scroll offset.
 */
package com.calrobex.aibang;

import static com.calrobex.aibang.BookAndPayJobTest.call;
import static com.calrobex.aibang.BookAndPayJobTest.publish;
import static com.calrobex.aibang.BookAndPayJobTest.sure;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.MyBuyedServiceActivity_wg;
import com.calrobex.aibang.activitys.MySaledServiceActivity_wg;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import o2oserver.O2OServer;

/** 我买到的、我卖出的服务订单:六个状态标签,付款、取消、追加付款、接单、发货、确认完成、评价与回复、退款的同意与拒绝 */
@RunWith(RobolectricTestRunner.class)
public class OrdersJobTest extends AppTestBase {

	@Test
	public void buyerPaysCancelsAndPaysMore() throws Exception {
		// Method "1" and price "20" give a 20.00 order; the seller is a fresh member so publishOne
		// sees one service.
		String skill = publishOne(member("13913100001"), "上门保洁", "1", "20");
		String buyer = member("13913100002");
		// A balance of 100 covers the balance payment of one 20.00 order made through the UI.
		call("up_member_money", "memberid", buyer, "money", "100");
		// Two unpaid orders, so after paying one there is still one left to cancel.
		order(buyer, skill, false);
		order(buyer, skill, false);
		login("13913100002");
		Activity list = mine(startApp(), R.id.llayout_menu2);

		ListView waitPay = tab(list, 1);
		assertEquals(2, rows(waitPay));
		// Opens the pay screen; balance is preselected there, so the click below pays by balance.
		row(waitPay, 0).findViewById(R.id.txt_menu5).performClick();
		Activity pay = follow();
		pay.findViewById(R.id.btn_pay).performClick();
		// Lets the pay_order response arrive so the screen finishes before returning to the list.
		waitIdle();
		back(list, pay);
		assertEquals(1, rows(waitPay));
		row(waitPay, 0).findViewById(R.id.txt_menu7).performClick();
		sure();
		// A cancelled order stays in the waiting-for-payment tab, now showing the cancelled state.
		assertEquals("已取消订单", state(waitPay, 0));

		ListView waitAcc = tab(list, 2);
		assertEquals("已付款，待接单", state(waitAcc, 0));
		// On a paid order this button opens the additional-payment screen.
		row(waitAcc, 0).findViewById(R.id.txt_menu3).performClick();
		Activity more = follow();
		more.findViewById(R.id.btn_pay).performClick();
		// An empty amount is refused before any request is sent.
		assertEquals("请输入追加金额", toast());
		type(more, R.id.etext_pay_money, ".");// 只有小数点
		// Clears the recorded toasts so the next assertion sees only the toast from this click.
		ShadowToast.reset();
		more.findViewById(R.id.btn_pay).performClick();
		assertEquals("请输入追加金额", toast());
		type(more, R.id.etext_pay_money, "5");
		more.findViewById(R.id.btn_pay).performClick();
		waitIdle();
		back(list, more);
		// The 20.00 first payment plus the 5 added here gives the 25.00 total.
		assertEquals("25.00元", text(row(waitAcc, 0), R.id.txt_all_monery));
		waitAcc.performItemClick(null, 0, 0);
		List<String> t = texts(follow());
		// The detail page lists the state, the added 5.00 and the new 25.00 total.
		assertTrue(t.toString(), t.containsAll(Arrays.asList("待接单", "5.00元", "25.00元")));
	}

	@Test
	public void sellerAcceptsShipsAndRefusesBuyerConfirms() throws Exception {
		// Price "10" with method "4"; this test later checks the shipping and logistics path.
		String skill = publishOne(member("13913200001"), "邮寄字画", "4", "10");
		String buyer = member("13913200002");
		call("up_member_money", "memberid", buyer, "money", "50");
		order(buyer, skill, true);
		// Two paid orders: one to accept and one to refuse.
		order(buyer, skill, true);
		// 未登录时从"我的"进我卖出的服务:先登录
		MainActivity main = startApp();
		Activity sold = loginFromMine(main, R.id.llayout_menu3, "13913200001");
		// Logging in from the menu lands on the same sold-services page as tapping it after login.
		assertTrue(sold instanceof MySaledServiceActivity_wg);// 与登录后点进的是同一页
		ListView waitAcc = tab(sold, 2);
		assertEquals(2, rows(waitAcc));
		row(waitAcc, 0).findViewById(R.id.txt_menu4).performClick();// 接单
		sure();
		assertEquals("接单成功", toast());
		// Refusing a paid order refunds it; the buyer later sees that refund state.
		row(waitAcc, 1).findViewById(R.id.txt_menu3).performClick();// 拒单
		sure();
		ListView all = tab(sold, 0);
		assertEquals("服务中", state(all, 0));
		row(all, 0).findViewById(R.id.txt_menu3).performClick();// 标记发货
		Activity serve = follow();
		serve.findViewById(R.id.txt_submit).performClick();
		// Submitting without a tracking number is refused.
		assertEquals("快递单号不能为空", toast());
		serve.findViewById(R.id.rlayout_express).performClick();
		Activity express = follow();
		((ListView) express.findViewById(R.id.lview_main)).performItemClick(null, 0, 0);
		// Choosing the first express company returns to the shipping form.
		back(serve, express);
		type(serve, R.id.etxt_express_num, "SF1001");
		serve.findViewById(R.id.txt_submit).performClick();
		waitIdle();
		back(sold, serve);
		assertEquals("标记成功", toast());

		login("13913200002");
		Activity bought = mine(startApp(), R.id.llayout_menu2);
		// The refused order is the second row of the buyer's all tab.
		assertEquals("卖家拒单，退款完成", state(tab(bought, 0), 1));
		ListView waitSure = tab(bought, 3);
		assertEquals("服务中", state(waitSure, 0));
		waitSure.performItemClick(null, 0, 0);
		// The order detail joins the chosen express company name with the typed tracking number.
		assertTrue(texts(follow()).contains("物流信息：顺丰速运SF1001"));
		row(waitSure, 0).findViewById(R.id.txt_menu4).performClick();// 服务完成
		sure();
		// Confirming completion changes the row's state in place.
		assertEquals("服务完成", state(waitSure, 0));
	}

	@Test
	public void buyerCommentsSellerReplies() throws Exception {
		String seller = member("13913300001");
		String skill = publishOne(seller, "上门开锁", "1", "20");
		String buyer = member("13913300002");
		call("up_member_money", "memberid", buyer, "money", "50");
		String o = order(buyer, skill, true);
		// Server-side acceptance puts the order into service without any seller UI.
		call("update_saleorderstatus", "user_id", seller, "orders_id", o, "dtype", "jie_order");
		// pay_order needs the order code, not the order id, so it is read from the order detail.
		String code = new JSONObject(call("get_mybuyskill_info", "member_id", buyer, "order_id", o)).getJSONObject("Response").getString("code");
		// is_additional_pay "1" with balancepay "5" raises the total from 20 to 25.
		call("pay_order", "member_id", buyer, "code", code, "is_additional_pay", "1", "balancepay", "5");// 追加付款
		// Ending the order moves it to the waiting-for-comment tab, index 4.
		call("update_orderstatus", "user_id", buyer, "orders_id", o, "dtype", "end_order");

		login("13913300002");
		Activity bought = mine(startApp(), R.id.llayout_menu2);
		ListView waitComment = tab(bought, 4);
		row(waitComment, 0).findViewById(R.id.txt_menu4).performClick();
		Activity comment = follow();
		type(comment, R.id.etxt_comment, "来得很快");
		comment.findViewById(R.id.txt_submit).performClick();
		// A comment without a rating is refused.
		assertEquals("请输入评分", toast());
		((RatingBar) comment.findViewById(R.id.ratingbar_comment)).setRating(4);
		comment.findViewById(R.id.txt_submit).performClick();
		waitIdle();
		back(bought, comment);
		// Once commented, the order leaves the waiting-for-comment tab.
		assertEquals(0, rows(waitComment));

		login("13913300001");
		Activity sold = mine(startApp(), R.id.llayout_menu3);
		View r = row(tab(sold, 4), 0);
		// On the seller side the same tab index shows a reply button for a commented order.
		assertEquals("回复评价", text(r, R.id.txt_menu4));
		r.findViewById(R.id.txt_menu4).performClick();
		Activity reply = follow();
		// The total includes the earlier additional payment: 20 + 5 = 25.00.
		assertTrue(texts(reply).containsAll(Arrays.asList("来得很快", "费用总计: 25.00元")));
		reply.findViewById(R.id.txt_replay).performClick();
		type(reply, R.id.etext_msg, "谢谢惠顾");
		reply.findViewById(R.id.txt_send).performClick();
		waitIdle();
		assertTrue(texts(reply).contains("卖家回复: 谢谢惠顾"));

		login("13913300002");
		r = row(tab(mine(startApp(), R.id.llayout_menu2), 0), 0);
		// After a comment exists, the buyer's button changes to viewing it.
		assertEquals("查看评价", text(r, R.id.txt_menu4));
		r.findViewById(R.id.txt_menu4).performClick();
		assertTrue(texts(follow()).containsAll(Arrays.asList("来得很快", "卖家回复: 谢谢惠顾")));
	}

	@Test
	public void refundAgreedAndRefused() throws Exception {
		String skill = publishOne(member("13913400001"), "上门家教", "1", "20");
		String buyer = member("13913400002");
		call("up_member_money", "memberid", buyer, "money", "100");
		// Balance 100 minus two paid 20.00 orders leaves 60.
		String first = order(buyer, skill, true);
		String second = order(buyer, skill, true);
		// The first order goes into refund through the server, so the UI request below is for the
		// second order.
		call("update_orderstatus", "user_id", buyer, "orders_id", first, "dtype", "return_order", "refund_info", "不需要了");

		login("13913400002");
		Activity bought = mine(startApp(), R.id.llayout_menu2);
		ListView waitAcc = tab(bought, 2);
		row(waitAcc, 0).findViewById(R.id.txt_menu1).performClick();// 申请退款
		Activity draw = follow();
		type(draw, R.id.etext_back_reason, "临时有事");
		// Selects the return-goods refund option.
		draw.findViewById(R.id.rlayout_back_thing).performClick();// 退货
		draw.findViewById(R.id.txt_submit).performClick();
		// A refund with no picture is refused.
		assertEquals("至少上传一张图片", toast());
		((GridView) draw.findViewById(R.id.gview_back_photo)).performItemClick(null, 0, 0);
		Activity gallery = follow();
		// mSelectedImage is static, so it is cleared before this test adds its own picture.
		CustomeGalleryAdapter.mSelectedImage.clear();
		CustomeGalleryAdapter.mSelectedImage.add(picture(gallery));// 在相册里点了一张
		gallery.findViewById(R.id.tv_title_right).performClick();
		back(draw, gallery);
		draw.findViewById(R.id.txt_submit).performClick();
		waitIdle();
		assertEquals("提交成功", toast());
		// Checks on the server that the second order's refund was stored with back_type "1".
		assertEquals("1", new JSONObject(call("get_mybuyskill_info", "member_id", buyer, "order_id", second)).getJSONObject("Response")
				.getString("back_type"));
		back(bought, draw);
		ListView refunds = tab(bought, 5);
		// Both refund requests, one from the server and one from the UI, are listed.
		assertEquals(2, rows(refunds));
		row(refunds, 0).findViewById(R.id.txt_menu6).performClick();
		assertTrue(texts(follow()).containsAll(Arrays.asList("申请退款中", "原因：临时有事")));

		login("13913400001");
		Activity sold = mine(startApp(), R.id.llayout_menu3);
		refunds = tab(sold, 5);
		row(refunds, 0).findViewById(R.id.txt_menu5).performClick();
		Activity detail = follow();
		detail.findViewById(R.id.btn_2).performClick();// 同意退款
		sure();
		assertEquals("已同意退款", toast());
		back(sold, detail);
		// The agreed refund leaves the seller's refund list, so one row remains.
		assertEquals(1, rows(refunds));
		row(refunds, 0).findViewById(R.id.txt_menu5).performClick();
		detail = follow();
		detail.findViewById(R.id.btn_1).performClick();// 拒绝退款
		Activity refuse = follow();
		refuse.findViewById(R.id.tv_title_right).performClick();
		// Refusing without a reason is refused.
		assertEquals("未填写拒绝退款原因", toast());
		type(refuse, R.id.refuse_content, "已经上过课了");
		refuse.findViewById(R.id.tv_title_right).performClick();
		waitIdle();
		back(detail, refuse);
		back(sold, detail);
		// The refused request stays in the list with the refused state.
		assertEquals("拒绝退款", state(refunds, 0));

		login("13913400002");
		MainActivity main = startApp();
		Activity again = mine(main, R.id.llayout_menu2);
		// The agreed refund returns 20, so the balance goes 100 − 20 − 20 + 20 = 80.00.
		assertTrue(texts(main).toString(), texts(main).contains("现金余额:80.00元"));
		ListView all = tab(again, 0);
		assertEquals("卖家退款，服务关闭", state(all, 0));
		assertEquals("拒绝退款", state(all, 1));
		row(all, 1).findViewById(R.id.txt_menu6).performClick();
		assertTrue(texts(follow()).containsAll(Arrays.asList("卖家拒绝退款", "原因：已经上过课了")));
	}

	@Test
	public void buyerTabsAfterLoginFromMine() throws Exception {
		String seller = member("13913500001");
		String skill = publishOne(seller, "上门按摩", "1", "20");
		String buyer = member("13913500002");
		call("up_member_money", "memberid", buyer, "money", "100");
		// The orders below are one unpaid, one paid, one accepted, one accepted and ended, and one
		// under refund: one for each status tab after the all tab.
		order(buyer, skill, false);
		order(buyer, skill, true);
		String sure = order(buyer, skill, true);
		call("update_saleorderstatus", "user_id", seller, "orders_id", sure, "dtype", "jie_order");
		String done = order(buyer, skill, true);
		call("update_saleorderstatus", "user_id", seller, "orders_id", done, "dtype", "jie_order");
		call("update_orderstatus", "user_id", buyer, "orders_id", done, "dtype", "end_order");
		String refund = order(buyer, skill, true);
		call("update_orderstatus", "user_id", buyer, "orders_id", refund, "dtype", "return_order", "refund_info", "不要了");

		Activity bought = loginFromMine(startApp(), R.id.llayout_menu2, "13913500002");
		assertTrue(bought instanceof MyBuyedServiceActivity_wg);
		// The all tab holds all five orders; every other tab holds exactly one.
		int[] want = { 5, 1, 1, 1, 1, 1 };
		for (int i = 0; i < want.length; i++) {
			assertEquals("标签" + i, want[i], rows(tab(bought, i)));
		}
		assertEquals("申请退款中", state(tab(bought, 5), 0));
		tab(bought, 0);
		((ViewPager) bought.findViewById(R.id.pager)).setCurrentItem(2);// 从全部滑到待付款
		waitIdle();
		// Reading tab 1 after the direct page change must still give its single row.
		assertEquals(1, rows(tab(bought, 1)));
	}

	/** 点"我的"标签,再点这一项,返回打开的页面 */
	static Activity mine(MainActivity main, int menu) {
		// waitIdle lets the tab switch settle before the menu item is looked up.
		main.findViewById(R.id.txt_tab_mine).performClick();
		waitIdle();
		main.findViewById(menu).performClick();
		return follow();
	}

	/** 未登录时点"我的"里这一项:在打开的登录页登录,回到首页后进入那一页 */
	static Activity loginFromMine(MainActivity main, int menu, String phone) {
		// With no one logged in, the menu item opens the login page instead of its target.
		Activity login = mine(main, menu);
		type(login, R.id.etext_phone, phone);
		login.findViewById(R.id.txt_get_phone_code).performClick();
		waitIdle();
		// The code is read back from the in-process server for this phone number.
		type(login, R.id.etext_phone_code, O2OServer.lastCode(phone));
		login.findViewById(R.id.txt_login).performClick();
		waitIdle();
		// After login the app returns to the main activity, which then opens the requested page.
		back(main, login);
		return follow();
	}

	/** 点第i个状态标签,等翻页动画走完,返回那一页的列表 */
	static ListView tab(Activity a, int i) {
		((RadioGroup) a.findViewById(R.id.radioGroup)).getChildAt(i).performClick();
		// Runs the work posted by the tab click before the pager position is read.
		waitIdle();
		ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		// Advancing the main looper one second lets the page-change scroll finish.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// computeScroll applies the scroller's final position to getScrollX.
		pager.computeScroll();
		for (int k = 0; k < pager.getChildCount(); k++) {
			View page = pager.getChildAt(k);
			// The shown page's left edge equals the pager's scroll offset; for example, page 2 of
			// width 480 sits at 960 when scrollX is 960.
			if (page.getLeft() == pager.getScrollX()) {
				return (ListView) page.findViewById(R.id.lv_main);
			}
		}
		// Fails when no child lines up with the scroll offset.
		throw new AssertionError("没有第" + i + "页");
	}

	static int rows(ListView lv) {
		// The list's adapter is a HeaderViewListAdapter, so the cast fails without one; the
		// wrapped count excludes header and footer views.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ListView lv, int i) {
		// Builds a new row view with no convertView; i is a position in the outer adapter, so it
		// counts any header views before the data rows.
		return lv.getAdapter().getView(i, null, lv);
	}

	static String state(ListView lv, int i) {
		return text(row(lv, i), R.id.txt_order_states);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 发布一个服务,返回它的id */
	static String publishOne(String seller, String title, String method, String price) throws Exception {
		// Takes the first entry, which is the only one for a seller who has published once.
		publish(seller, title, method, price);
		return new JSONObject(call("get_myskill_list", "member_id", seller)).getJSONObject("Response")
				.getJSONArray("DataList").getJSONObject(0).getString("id");
	}

	/** 像 SubmitOrderActivity 那样下一单(1件),paid 时再像 OrderPayActivity 那样用余额付款;返回订单id */
	static String order(String buyer, String skill, boolean paid) throws Exception {
		// The Response holds the code, total_fee and orders_id used below.
		JSONObject r = new JSONObject(call("booking_skill", "member_id", buyer, "item_id", skill, "num", "1", "info", ""))
				.getJSONObject("Response");
		if (paid) {
			// Pays the full total_fee from the balance as a first payment, with is_additional_pay
			// "0".
			call("pay_order", "member_id", buyer, "code", r.getString("code"), "is_additional_pay", "0", "balancepay",
					r.getString("total_fee"));
		}
		return r.getString("orders_id");
	}

	/** 一张真的小图片(相机拍的那样) */
	static String picture(Activity a) throws Exception {
		// nanoTime in the name keeps each picture file distinct.
		File f = new File(a.getCacheDir(), "refund" + System.nanoTime() + ".jpg");
		FileOutputStream out = new FileOutputStream(f);
		// An 8×8 bitmap saved as JPEG at quality 90 gives a small, valid image file.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f.getAbsolutePath();
	}
}
