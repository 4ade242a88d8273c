/*
 * Tests for the address book, reached through the store-service address picker on the
 * publish-skill screen, and for the collection screen in the mine tab. Addresses are added,
 * edited, made default and deleted through the UI, and then one is chosen and handed back to the
 * publish screen. Collections are created over HTTP for another member's two services and two
 * tasks, then listed and removed through the edit mode of MyMarkedActivity. remove, row and fill
 * each drive a single screen.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.calrobex.aibang.activitys.AddressChoiceActivity_wg;
import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.MyMarkedActivity;
import com.calrobex.aibang.activitys.PublishSkillActivity;
import com.calrobex.aibang.app.MyApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** 收货地址(发布到店服务时选地址)、我的收藏 */
@RunWith(RobolectricTestRunner.class)
public class MarkedAddressJobTest extends MineTestBase {

	@Test
	public void addressesAddEditDefaultDeleteAndChoose() {
		MainActivity main = startApp();
		login("13855550001");
		Activity publish = publishSkill(main);
		assertTrue(publish instanceof PublishSkillActivity);
		publish.findViewById(R.id.rlayout_type2).performClick();// 到店服务
		Activity choice = open(publish, R.id.rl_service_city);
		assertTrue(choice instanceof AddressChoiceActivity_wg);
		ListView list = (ListView) choice.findViewById(R.id.lview_address);

		Activity add = open(choice, R.id.btn_add);
		fill(add, "张三", "1234567", "北京市", "朝阳路1号");// 手机号不对
		assertEquals("请输入正确的手机号码", toast());
		fill(add, "张三", "13855550011", "北京市", "朝阳路1号");
		// A valid save finishes the add screen; back() then hands its result to the picker.
		until(add::isFinishing);
		back(choice, add);
		add = open(choice, R.id.btn_add);
		add.findViewById(R.id.lin_check).performClick();// 设为默认
		fill(add, "李四", "13855550012", "上海市", "南京路2号");
		until(add::isFinishing);
		back(choice, add);
		until(() -> rows(list).size() == 2);
		// The second address, saved as default, takes row 0 with the [默认] mark.
		assertTrue(rows(list).get(0).startsWith("李四 13855550012 [默认]南京路2号"));

		row(list, 1).findViewById(R.id.edit_address).performClick();// 改张三,设为默认
		Activity edit = follow();
		assertTrue(texts(edit).containsAll(Arrays.asList("修改地址", "张三", "朝阳路1号")));
		edit.findViewById(R.id.lin_check).performClick();
		fill(edit, "张三", "13855550011", "北京市", "朝阳路3号");
		until(edit::isFinishing);
		back(choice, edit);
		// After the edit makes the first address default, it moves to the top and the other loses
		// its mark.
		until(() -> rows(list).get(0).contains("[默认]朝阳路3号"));
		assertEquals(Arrays.asList("张三 13855550011 [默认]朝阳路3号 编辑 删除", "李四 13855550012 南京路2号 编辑 删除"), rows(list));

		// Row 1 is selected and then deleted after the dialog is confirmed, leaving one row and
		// one entry in MyApp.addressBeans; confirming the picker then toasts 请选择地址, because the
		// selection no longer exists.
		list.performItemClick(row(list, 1), 1, 1);// 选李四,再删掉李四
		row(list, 1).findViewById(R.id.del_address).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		until(() -> rows(list).size() == 1);
		assertEquals(1, MyApp.addressBeans.size());

		choice.findViewById(R.id.tv_title_right).performClick();// 选的已删掉
		assertEquals("请选择地址", toast());
		list.performItemClick(row(list, 0), 0, 0);
		choice.findViewById(R.id.tv_title_right).performClick();
		back(publish, choice);
		// The publish screen shows the chosen address as name:detail.
		assertTrue(texts(publish).contains("张三:朝阳路3号"));
	}

	@Test
	public void collectedServicesAndTasksListedAndRemoved() throws Exception {
		MainActivity main = startApp();
		login("13855550002");
		String me = MyApp.userBean.getId(), seller = member("13855550003");
		for (String title : new String[] { "修水管", "搬家" }) {
			// Sends fewer fields than BrowseTestBase.skill and task; tasks get day 3 instead of an
			// end_time.
			send("/O2OServer/pub_skill.html", "member_id", seller, "title", title, "price", "50", "describe", "快");
			send("/O2OServer/pub_task.html", "member_id", seller, "title", "求" + title, "price", "30", "day", "3");
		}
		for (String type : new String[] { "skill", "task" }) {// 像服务/求助详情页的收藏那样
			JSONArray l = new JSONObject(send("/O2OServer/ActionServlet?path=get_my" + type + "_list", "member_id", seller))
					.getJSONObject("Response").getJSONArray("DataList");
			for (int i = 0; i < l.length(); i++) {
				send("/O2OServer/ActionServlet?path=add_collection", "member_id", me, "service_type", type, "service_id",
						l.getJSONObject(i).getString("id"));
			}
		}

		Activity marked = open(mine(main), R.id.llayout_menu6);
		assertTrue(marked instanceof MyMarkedActivity);
		GridView grid = (GridView) marked.findViewById(R.id.gv_find_task);
		until(() -> rows(grid).size() == 2);
		assertTrue(rows(grid).get(0).startsWith("修水管"));// 后收藏的在前
		assertTrue(rows(grid).get(1).startsWith("搬家"));
		remove(marked, grid, 0);
		until(() -> rows(grid).size() == 1);
		assertTrue(rows(grid).get(0).startsWith("搬家"));

		// txt_task_2 switches the grid to collected tasks: 求修水管 at row 0 and 求搬家 at row 1, so
		// removing row 1 leaves 求修水管.
		marked.findViewById(R.id.txt_task_2).performClick();// 求助
		until(() -> rows(grid).size() == 2);
		assertTrue(rows(grid).get(1).startsWith("求搬家"));
		remove(marked, grid, 1);
		until(() -> rows(grid).size() == 1);
		assertTrue(rows(grid).get(0).startsWith("求修水管"));
	}

	/** 点"编辑",勾上第 i 个,点"删除"(先空删一次) */
	static void remove(Activity marked, AdapterView<?> grid, int i) {
		// The first click enters edit mode; the second tries to delete with nothing checked and
		// must toast; after row i is checked, the third click deletes it.
		marked.findViewById(R.id.tv_title_right).performClick();
		marked.findViewById(R.id.tv_title_right).performClick();
		assertEquals("请选择要删除的收藏", toast());
		row(grid, i).findViewById(R.id.llayout_item).performClick();
		marked.findViewById(R.id.tv_title_right).performClick();
	}

	static View row(AdapterView<?> list, int i) {
		// Asks the adapter for a new view for position i without a recycled view, so the row need
		// not be on screen.
		return list.getAdapter().getView(i, null, list);
	}

	/** 填地址页并保存 */
	static void fill(Activity add, String name, String phone, String city, String info) {
		type(add, R.id.etext_name, name);
		type(add, R.id.etext_phone, phone);
		type(add, R.id.etext_address, city);
		type(add, R.id.etext_address_info, info);
		// The title-right button saves, and this click runs checks such as the phone-number check.
		add.findViewById(R.id.tv_title_right).performClick();
	}

}
