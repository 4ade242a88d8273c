/*
 * Tests search and the home category menu against data seeded through BrowseTestBase before the
 * app starts. The tests cover hot tags, the empty query, service and task results in newest-first
 * order, opening a result (which asks a logged-out user to log in first), re-searching after a
 * sort change or a tab switch, and the history kept from the previous search.
 */
package com.calrobex.aibang;

import static org.junit.Assert.*;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** 搜索:热门标签、历史、服务与求助的结果;首页分类菜单 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest extends BrowseTestBase {

	/** 热门标签;空词不搜;服务与求助的结果,点开;历史 */
	@Test
	public void search() throws Exception {
		// Seeds one member with three services and two tasks before startApp, so the lists load
		// them.
		String m = member("13722000001");
		skill(m, "钢琴课甲", "");
		skill(m, "钢琴课乙", "");
		skill(m, "吉他课", "");
		task(m, "找钢琴陪练甲");
		task(m, "找钢琴陪练乙");
		MainActivity main = startApp();
		main.findViewById(R.id.img_search).performClick();
		SearchActivity search = (SearchActivity) follow();
		ViewGroup hot = (ViewGroup) search.findViewById(R.id.flowlayout_hot_tag);
		assertEquals(6, hot.getChildCount());
		search.findViewById(R.id.txt_search).performClick();// 没填就搜
		assertEquals("请输入搜索内容", toast());
		// An empty query starts no screen.
		assertNull(next());
		((EditText) search.findViewById(R.id.etext_search)).setText("钢琴");
		search.findViewById(R.id.txt_search).performClick();
		Activity result = follow();
		ListView services = (ListView) result.findViewById(R.id.listview_main_service);
		// Items seeded later come first. Only the first two rows are compared, so any other
		// matching rows further down do not matter.
		assertEquals(Arrays.asList("钢琴课乙", "钢琴课甲"), titles(services.getAdapter()).subList(0, 2));
		assertFalse(titles(services.getAdapter()).contains("吉他课"));
		clickItem(services, "钢琴课甲");// 未登录:先登录,登录后进入
		// Logs in a second member from the result screen; the detail screen then opens.
		loginFor(result, "13722000101");
		assertTrue(texts(follow()).contains("钢琴课甲"));
		result.findViewById(R.id.home_re_task).performClick();
		waitIdle();
		ListView tasks = (ListView) result.findViewById(R.id.listview_main_task);
		assertEquals(Arrays.asList("找钢琴陪练乙", "找钢琴陪练甲"), titles(tasks.getAdapter()).subList(0, 2));
		clickItem(tasks, "找钢琴陪练甲");
		assertTrue(texts(follow()).contains("找钢琴陪练甲"));
		result.findViewById(R.id.txt_nearby).performClick();// 按距离排,重搜后再点
		waitIdle();
		result.findViewById(R.id.txt_search).performClick();
		waitIdle();
		clickItem(tasks, "找钢琴陪练甲");
		assertTrue(texts(follow()).contains("找钢琴陪练甲"));
		((EditText) result.findViewById(R.id.etext_search)).setText("吉他");// 在求助下重搜,切回服务就列出新结果
		result.findViewById(R.id.txt_search).performClick();
		waitIdle();
		result.findViewById(R.id.home_re_service).performClick();
		waitIdle();
		assertEquals(Arrays.asList("吉他课"), titles(services.getAdapter()));

		main.findViewById(R.id.img_search).performClick();// 再来搜索:历史里有上次的词
		search = (SearchActivity) follow();
		ListView history = (ListView) search.findViewById(R.id.listview_histroy);
		assertEquals("吉他", history.getAdapter().getItem(0));
		// Clicking history row 0 searches the stored word again.
		history.performItemClick(null, 0, 0);
		assertTrue(titles(((ListView) follow().findViewById(R.id.listview_main_service)).getAdapter()).contains("吉他课"));
		((ViewGroup) search.findViewById(R.id.flowlayout_hot_tag)).getChildAt(1).performClick();
		assertEquals("家教", ((EditText) follow().findViewById(R.id.etext_search)).getText().toString());
	}

	/** 首页分类菜单:点一个分类,列出该分类的服务;未登录点服务先登录,登录后进入 */
	@Test
	public void category() throws Exception {
		String m = member("13722000002");
		// The two services differ only in the last argument. The category at grid position 1 must
		// list the second one and not the first.
		skill(m, "分类保洁服务", "", "101");
		skill(m, "分类维修服务", "", "102");
		MainActivity main = startApp();
		ViewPager menu = (ViewPager) main.findViewById(R.id.vp_home_center_menu);
		AdapterView<?> grid = (AdapterView<?>) menu.getChildAt(0);
		grid.performItemClick(null, 1, 1);// 家电维修
		Activity result = follow();
		ListView services = (ListView) result.findViewById(R.id.listview_main);
		List<String> t = titles(services.getAdapter());
		assertTrue(t.contains("分类维修服务"));
		assertFalse(t.contains("分类保洁服务"));
		clickItem(services, "分类维修服务");
		loginFor(result, "13722000102");
		assertTrue(texts(follow()).contains("分类维修服务"));
	}
}
