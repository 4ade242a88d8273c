/*
 * Helpers for browsing tests. post() and action() send forms to the test server and fail unless
 * the reply's result is ok, returning its Response. skill() and task() publish an item, then read
 * its id back as entry 0 of the member's own list, and deal() takes an order from booking through
 * to a comment. The adapter helpers read titles or any getter by reflection, click a row by title,
 * and scroll to the end or to a given row; back(), next() and loginFor() pass results between
 * activities. The static MyApp.location_city is cleared before each test.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.app.MyApp;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 浏览类测试的共用部分:别的会员经服务端替身的 HTTP 路径(发布页用的 pub_skill.html / pub_task.html 等)发布服务和求助;
 * 读列表、滑列表、把子页面的结果交回的小工具。
 */
public abstract class BrowseTestBase extends AppTestBase {

	@Before
	public void noCity() {
		MyApp.location_city = "";// 新装的 App 还没有城市(静态量不随测试重建)
	}

	/** POST 表单到服务端替身,返回 Response */
	static JSONObject post(String path, String... kv) throws Exception {
		// A reply whose result is not ok fails with the path and the whole reply; Response is read
		// with optJSONObject, so a reply without it yields null.
		JSONObject r = new JSONObject(send(path, kv));
		if (!"ok".equals(r.getString("result"))) {
			throw new AssertionError(path + ": " + r);
		}
		return r.optJSONObject("Response");
	}

	static JSONObject action(String name, String... kv) throws Exception {
		return post("/O2OServer/ActionServlet?path=" + name, kv);
	}

	/** 发布一个家政保洁(101)服务(带两张图),返回其 id */
	static String skill(String member, String title, String city) throws Exception {
		return skill(member, title, city, "101");
	}

	static String skill(String member, String title, String city, String classify) throws Exception {
		// The image URL comes from the o2o.server property set in AppTestBase.startServer, so that
		// @BeforeClass must have run; the same URL is listed twice.
		String img = System.getProperty("o2o.server") + "/img/p.png";
		post("/O2OServer/pub_skill.html", "member_id", member, "classify_id", classify, "title", title, "describe",
				title + "的介绍", "price", "50", "unit", "次", "service_method", "1", "city_name", city, "image",
				"[\"" + img + "\",\"" + img + "\"]");
		// Entry 0 of get_myskill_list is taken as the skill just published, which expects the list
		// newest first.
		return action("get_myskill_list", "member_id", member).getJSONArray("DataList").getJSONObject(0).getString("id");
	}

	/** 发布一个三天后截止的求助,返回其 id */
	static String task(String member, String title) throws Exception {
		post("/O2OServer/pub_task.html", "member_id", member, "classify_id", "401", "title", title, "describe",
				title + "的说明", "price", "30", "end_time", (System.currentTimeMillis() / 1000 + 3 * 86400) + "",
				"service_method", "1");
		return action("get_mytask_list", "member_id", member).getJSONArray("DataList").getJSONObject(0).getString("id");
	}

	/** 另一会员买下服务,卖家接单,买家确认完成并评价(经订单的各个路径) */
	static void deal(String skill, String seller, String buyerPhone, String comment) throws Exception {
		String b = member(buyerPhone);
		// Runs in this order: book one unit, pay with the code from the booking reply, the seller
		// accepts (jie_order), the buyer ends the order (end_order), then the buyer comments at
		// level 4; the 50 paid matches the price skill() publishes.
		JSONObject o = action("booking_skill", "member_id", b, "item_id", skill, "num", "1");
		String id = o.getString("orders_id");
		action("pay_order", "member_id", b, "code", o.getString("code"), "wxpay", "50");
		action("update_saleorderstatus", "member_id", seller, "orders_id", id, "dtype", "jie_order");
		action("update_orderstatus", "member_id", b, "orders_id", id, "dtype", "end_order");
		action("comment_orders", "member_id", b, "order_id", id, "content", comment, "comment_level", "4");
	}

	/** 列表里各项的 getTitle()(按适配器顺序) */
	static List<String> titles(Adapter a) throws Exception {
		return values(a, "getTitle");
	}

	/** 列表里各项的某个 getter 的值(跳过列表头尾) */
	static List<String> values(Adapter a, String getter) throws Exception {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			// Null items such as list header and footer rows are skipped, so indexes in the result
			// can differ from adapter positions.
			if (a.getItem(i) != null) {
				out.add(get(a.getItem(i), getter));
			}
		}
		return out;
	}

	private static String get(Object o, String getter) throws Exception {
		// Reflection calls a public no-argument getter and casts the result to String; a missing
		// getter or a non-String value throws.
		return (String) o.getClass().getMethod(getter).invoke(o);
	}

	/** 点列表里标题为 title 的那一项 */
	static void clickItem(AdapterView<?> list, String title) throws Exception {
		Adapter a = list.getAdapter();
		// The first row whose title matches is clicked; if none matches, the error lists every
		// title seen.
		for (int i = 0; i < a.getCount(); i++) {
			if (a.getItem(i) != null && title.equals(get(a.getItem(i), "getTitle"))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(title + " not in " + titles(a));
	}

	/** 像手指那样把列表滑到底 */
	static void toBottom(ListView l) {
		// Scrolls half a list height per step until the last row is visible, at most 200 steps;
		// rows loaded while scrolling raise getCount, so the loop keeps going until the real end
		// or the cap.
		for (int i = 0; i < 200 && l.getLastVisiblePosition() < l.getCount() - 1; i++) {
			l.scrollListBy(l.getHeight() / 2);
		}
		waitIdle();
	}

	/** 滑到第 position 行,返回该行的 View */
	static View row(ListView l, int position) {
		l.setSelection(position);
		// Advancing the looper 100 ms lets layout place the selected row; the child index is the
		// position minus the first visible position, e.g. position 2 with first visible 0 gives
		// child 2.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		return l.getChildAt(position - l.getFirstVisiblePosition());
	}

	/** 子页面结束时,系统把结果交回启动它的页面 */
	static void back(Activity parent, Activity child) {
		back(parent, child.getIntent(), child);
	}

	static void back(Activity parent, Intent request, Activity child) {
		// The request intent is passed separately because, for a login, the parent's original
		// intent differs from the intent of the LoginActivity that login() builds itself.
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitIdle();
	}

	/** 取走下一个被启动的页面的 Intent */
	static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** parent 要求登录:在登录页登录,结果交回 parent */
	static void loginFor(Activity parent, String phone) {
		// Consumes the next started intent and asserts that it targets LoginActivity; a fresh
		// login activity does the login, and its result is returned under the parent's original
		// request.
		Intent request = next();
		assertEquals(LoginActivity.class.getName(), request.getComponent().getClassName());
		back(parent, request, login(phone));
	}
}
