/*
 * UI tests for the home tab, city choice and the find tab, each creating data over HTTP through
 * BrowseTestBase before starting the app. The home test covers banner and menu page counts, paging
 * and refreshing of recommended services, and the task list. Other tests check the login detour
 * when a logged-out user taps a service, a task avatar or a service picture. The city test checks
 * that a chosen city filters both home lists and still applies after switching between them. The
 * find test checks three service orders and the task grid. tab() finds a MainActivity tab fragment
 * by its "tab"+index tag.
 */
package com.calrobex.aibang;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.PersonPageActivity;
import com.calrobex.aibang.activitys.ServiceInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** 首页、选城市、发现 */
@RunWith(RobolectricTestRunner.class)
public class HomeFindJobTest extends BrowseTestBase {

	static View tab(MainActivity main, int index) {
		// If that tab's fragment has not been created yet, findFragmentByTag returns null and this
		// throws NullPointerException.
		return main.getSupportFragmentManager().findFragmentByTag("tab" + index).getView();
	}

	/** 首页:广告、两页分类菜单、推荐服务翻页与下拉刷新、推荐求助;未登录点服务先登录,登录后进入该服务 */
	@Test
	public void home() throws Exception {
		String m = member("13711000001");
		// Eleven services: with the newest first, 首页服务1 is not in the first load, as checked
		// below, and appears only after scrolling loads more.
		for (int i = 1; i <= 11; i++) {
			skill(m, "首页服务" + i, "北京市");
		}
		task(m, "首页求助甲");
		task(m, "首页求助乙");
		MainActivity main = startApp();
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_HOME);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.vp_home_top_banner)).getAdapter().getCount());
		assertEquals(2, ((ViewPager) main.findViewById(R.id.vp_home_center_menu)).getAdapter().getCount());
		ListView services = (ListView) home.getView().findViewById(R.id.listv_home_groom);
		assertEquals("首页服务11", titles(services.getAdapter()).get(0));
		assertFalse(titles(services.getAdapter()).contains("首页服务1"));
		toBottom(services);
		assertTrue(titles(services.getAdapter()).contains("首页服务1"));
		skill(m, "首页服务新", "北京市");
		((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();// 下拉刷新
		waitIdle();
		assertEquals(Arrays.asList("首页服务新", "首页服务11"), titles(services.getAdapter()).subList(0, 2));
		int n = 0;// 补到整页:最后一页满10条,再往下翻到的是空页,已列出的不能清掉
		// Counts all recommended services by paging until a page returns fewer than 10; e.g. 14
		// services give pages of 10 and 4, so n = 14. The next loop then publishes fillers until n
		// is a multiple of 10 (6 more, n = 20), so the last page is full and the load after it
		// returns an empty page.
		for (int p = 1, got = 10; got == 10; p++) {
			got = action("get_recommendservice_list", "currrent_page", p + "").getJSONArray("DataList").length();
			n += got;
		}
		for (; n % 10 != 0; n++) {
			skill(m, "首页补页" + n, "北京市");
		}
		((SwipeRefreshLayout.OnRefreshListener) home).onRefresh();
		waitIdle();
		// Scrolls to the bottom again and again until a pass adds no rows, so the empty page after
		// the last full one is also requested; the listed total must still equal n.
		for (int shown = -1; shown != services.getCount();) {
			shown = services.getCount();
			toBottom(services);
		}
		assertEquals(n, titles(services.getAdapter()).size());

		// home_re_task switches the same tab to its task list, newest first.
		home.getView().findViewById(R.id.home_re_task).performClick();
		waitIdle();
		ListView tasks = (ListView) home.getView().findViewById(R.id.listv_home_groom_task);
		assertEquals(Arrays.asList("首页求助乙", "首页求助甲"), titles(tasks.getAdapter()).subList(0, 2));

		home.getView().findViewById(R.id.home_re_service).performClick();
		// Tapping while logged out starts the login page first; after loginFor, the service screen
		// is the next activity to follow.
		clickItem(services, "首页服务3");
		loginFor(main, "13711000101");
		assertTrue(texts(follow()).contains("首页服务3"));
	}

	/** 选城市:标题显示所选城市,首页的服务和求助都只列该城市的 */
	@Test
	public void city() throws Exception {
		String m = member("13711000002");
		skill(m, "城市服务京", "北京市");
		skill(m, "城市服务沪", "上海市");
		task(m, "城市求助京");// 求助的城市是发布人注册的城市
		String m2 = member("13711000012");
		skill(m2, "城市服务沪乙", "上海市");
		task(m2, "城市求助沪");
		MainActivity main = startApp();
		View home = tab(main, MainActivity.TAB_HOME);
		ListView services = (ListView) home.findViewById(R.id.listv_home_groom);
		ListView tasks = (ListView) home.findViewById(R.id.listv_home_groom_task);
		assertTrue(titles(services.getAdapter()).containsAll(Arrays.asList("城市服务京", "城市服务沪")));
		home.findViewById(R.id.home_re_task).performClick();
		waitIdle();
		assertTrue(titles(tasks.getAdapter()).containsAll(Arrays.asList("城市求助京", "城市求助沪")));
		home.findViewById(R.id.home_re_service).performClick();
		// Position 0 gives 北京市, as the title check shows; position 1 gives the 上海市 results checked
		// further on.
		chooseCity(main, 0);
		assertEquals("北京市", ((TextView) home.findViewById(R.id.tv_title_city)).getText().toString());
		List<String> t = titles(services.getAdapter());
		assertTrue(t.contains("城市服务京"));
		assertFalse(t.contains("城市服务沪"));
		home.findViewById(R.id.home_re_task).performClick();// 另一个列表切过去也换了城市
		waitIdle();
		t = titles(tasks.getAdapter());
		assertTrue(t.contains("城市求助京"));
		assertFalse(t.contains("城市求助沪"));
		chooseCity(main, 1);// 在求助下换到上海市,切回服务
		home.findViewById(R.id.home_re_service).performClick();
		waitIdle();
		t = titles(services.getAdapter());
		assertTrue(t.contains("城市服务沪乙"));
		assertFalse(t.contains("城市服务京"));
	}

	static void chooseCity(MainActivity main, int position) {
		tab(main, MainActivity.TAB_HOME).findViewById(R.id.tv_title_city).performClick();
		pickCity(main, position);
	}

	/** 未登录点求助发布人的头像:先登录,回到首页不出错;再点进入其个人主页 */
	@Test
	public void taskAvatarAsksLogin() throws Exception {
		String m = member("13711000003");
		task(m, "头像求助");
		MainActivity main = startApp();
		tab(main, MainActivity.TAB_HOME).findViewById(R.id.home_re_task).performClick();
		waitIdle();
		ListView tasks = (ListView) tab(main, MainActivity.TAB_HOME).findViewById(R.id.listv_home_groom_task);
		// row() scrolls row 2 into view so its avatar view exists and can be clicked.
		View avatar = row(tasks, 2).findViewById(R.id.img_task_logo);
		avatar.performClick();
		loginFor(main, "13711000103");
		// Nothing else was started after logging in, so the logged-out tap is not replayed; the
		// second tap, now logged in, opens the person page.
		assertNull(next());
		avatar.performClick();
		assertTrue(follow() instanceof PersonPageActivity);
	}

	/** 未登录点服务的图片:先登录,回到首页不出错;再点进入服务详情 */
	@Test
	public void servicePictureAsksLogin() throws Exception {
		skill(member("13711000004"), "图片服务", "");
		MainActivity main = startApp();
		ListView services = (ListView) tab(main, MainActivity.TAB_HOME).findViewById(R.id.listv_home_groom);
		// The picture is the first cell of the photo grid inside row 2.
		View picture = ((AdapterView<?>) row(services, 2).findViewById(R.id.gview_photo)).getChildAt(0)
				.findViewById(R.id.img_pic);
		picture.performClick();
		loginFor(main, "13711000104");
		assertNull(next());
		picture.performClick();
		assertTrue(texts(follow()).contains("图片服务"));
	}

	/** 分享赚钱两个入口:周边折扣和转发文章,点开一条进网页 */
	@Test
	public void shareToEarn() throws Exception {
		MainActivity main = startApp();
		login("13711000105");
		tab(main, MainActivity.TAB_HOME).findViewById(R.id.img_center_banner1).performClick();
		Activity near = follow();
		assertTrue(texts(near).contains("最近最新的周边折扣"));
		ListView list = (ListView) near.findViewById(R.id.lv_share);
		assertEquals(Arrays.asList("楼下洗衣店八折", "社区超市满减"), titles(list.getAdapter()));
		// Clicking row 1 opens a page whose text includes that item's title.
		list.performItemClick(null, 1, 1);
		assertTrue(texts(follow()).contains("社区超市满减"));
		tab(main, MainActivity.TAB_HOME).findViewById(R.id.img_center_banner2).performClick();
		Activity share = follow();
		assertTrue(texts(share).contains("转发文章赚大钱"));
		assertEquals(Arrays.asList("转发帮乐宝介绍", "邀请好友来帮忙"), titles(((ListView) share.findViewById(R.id.lv_share)).getAdapter()));
	}

	/** 发现:服务按离我最近/综合/最近添加排序,求助列表;未登录点服务先登录,登录后进入该服务 */
	@Test
	public void find() throws Exception {
		String m = member("13711000005");
		// older is published first and then given a completed, commented order through deal().
		String older = skill(m, "发现服务甲", "");
		skill(m, "发现服务乙", "");
		deal(older, m, "13711000205", "很好");
		task(m, "发现求助甲");
		MainActivity main = startApp();
		main.findViewById(R.id.txt_tab_find).performClick();
		waitIdle();
		View find = tab(main, MainActivity.TAB_FIND);
		ListView services = (ListView) find.findViewById(R.id.lv_find_main);
		List<String> t = titles(services.getAdapter());
		// The default order puts the newer 发现服务乙 first; txt_all puts 发现服务甲, the one with the
		// order, ahead of it; txt_last puts the newest first again.
		assertTrue(t.indexOf("发现服务乙") < t.indexOf("发现服务甲"));
		find.findViewById(R.id.txt_all).performClick();
		waitIdle();
		t = titles(services.getAdapter());
		assertTrue(t.indexOf("发现服务甲") >= 0 && t.indexOf("发现服务甲") < t.indexOf("发现服务乙"));
		find.findViewById(R.id.txt_last).performClick();
		waitIdle();
		assertEquals(Arrays.asList("发现服务乙", "发现服务甲"), titles(services.getAdapter()).subList(0, 2));
		find.findViewById(R.id.rbtn_task).performClick();
		waitIdle();
		assertEquals("发现求助甲", titles(((AdapterView<?>) find.findViewById(R.id.gv_find_task)).getAdapter()).get(0));
		find.findViewById(R.id.rbtn_service).performClick();
		clickItem(services, "发现服务甲");
		loginFor(main, "13711000105");
		assertTrue(follow() instanceof ServiceInfoActivity);
	}
}
