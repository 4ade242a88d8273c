/*
 * Robolectric tests for publishing services, help requests and works shows, and for where the
 * results appear. The helpers open each form through the middle publish button, fill its fields,
 * add real JPEG files through the gallery's static selection, and set times or deadlines through
 * the screens and dialogs. openPublishSkill clears MyApp.location_city, so every service
 * submission first hits the location failure and submit picks a city before trying again. Each
 * test then checks the titles shown on the home, find and mine pages, and publishWorks needs a
 * service published first.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AdapterView;

import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.app.MyApp;
import com.calrobex.aibang.beans.MinePublishedServiceBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** 发布服务、求助、作品秀 */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest extends AppTestBase {

	@Test
	public void publishService() throws Exception {
		MainActivity main = startApp();
		login("13912000001");
		// Logs in before opening the form; the form opens with the located city cleared.
		Activity skill = openPublishSkill(main);
		fill(skill, "上门保洁", "两小时深度保洁", "88", "次");
		addPictures(skill, 2);
		// 到店服务:新增一个地址再选它
		skill.findViewById(R.id.rlayout_type2).performClick();
		// With the in-store type chosen, this row opens the address choice screen.
		skill.findViewById(R.id.rl_service_city).performClick();
		Activity choice = follow();
		choice.findViewById(R.id.btn_add).performClick();
		Activity add = follow();
		type(add, R.id.etext_name, "张三");
		type(add, R.id.etext_phone, "13912000001");
		type(add, R.id.etext_address, "北京市");
		type(add, R.id.etext_address_info, "朝阳路1号");
		add.findViewById(R.id.tv_title_right).performClick();
		// Waits for the new address to be saved before returning to the list.
		waitIdle();
		back(choice, add);
		AdapterView<?> addresses = (AdapterView<?>) choice.findViewById(R.id.lview_address);
		// Picks the first address, which is the one just added.
		addresses.performItemClick(addresses.getChildAt(0), 0, 0);
		choice.findViewById(R.id.tv_title_right).performClick();
		back(skill, choice);
		// The chosen address is shown as name, a colon, then the address detail.
		assertTrue(texts(skill).contains("张三:朝阳路1号"));
		setTime(skill);
		// 发布协议
		skill.findViewById(R.id.tv_xieyi_main).performClick();
		// The agreement link opens a page showing the publishing rules title.
		assertTrue(texts(follow()).contains("帮乐宝发布信息规范"));
		submit(skill);
		assertEquals("发布服务成功", toast());
		// A successful publish lands back on the main activity.
		main = (MainActivity) follow();
		main = publishService(main, "线上辅导");
		assertTrue(titles(main, R.id.listv_home_groom).containsAll(Arrays.asList("上门保洁", "线上辅导")));
		main.findViewById(R.id.txt_tab_find).performClick();
		waitIdle();
		assertTrue(titles(main, R.id.lv_find_main).containsAll(Arrays.asList("上门保洁", "线上辅导")));
		main.findViewById(R.id.txt_tab_mine).performClick();
		waitIdle();
		main.findViewById(R.id.llayout_menu1).performClick();
		Activity mine = follow();
		// The mine list shows the newest service first.
		assertEquals(Arrays.asList("线上辅导", "上门保洁"), titles(mine, R.id.lv_main));
		MinePublishedServiceBean shop = (MinePublishedServiceBean) ((AdapterView<?>) mine.findViewById(R.id.lv_main)).getItemAtPosition(1);
		assertEquals("朝阳路1号", shop.getAddressinfo());// 定位失败选了城市,选好的店址不丢
		assertTrue(shop.getTime_array().startsWith("2,3,4"));// 星期一上午关掉了
		// Both pictures added to the form are stored with the service.
		assertEquals(2, shop.getImage().size());
	}

	@Test
	public void publishServiceRefusesMissingTitleOrPrice() {
		MainActivity main = startApp();
		login("13912000002");
		Activity skill = openPublishSkill(main);
		skill.findViewById(R.id.btn_submit).performClick();
		assertEquals("标题不能为空", toast());
		fill(skill, "修水管", "当天上门", "", "次");
		skill.findViewById(R.id.tv_title_right).performClick();
		assertEquals("价格不能为空", toast());
		// A refused submission starts no activity.
		assertNull(follow());
	}

	@Test
	public void publishTask() throws Exception {
		MainActivity main = startApp();
		login("13912000003");
		// Publishes with a deadline tomorrow and two pictures.
		main = publishTask(main, "找人遛狗", "30", 2);
		assertEquals("发布求助成功", toast());
		main = publishTask(main, "代取快递", "5", 1);
		main.findViewById(R.id.txt_groom_task).performClick();
		waitIdle();
		assertTrue(titles(main, R.id.listv_home_groom_task).containsAll(Arrays.asList("找人遛狗", "代取快递")));
		main.findViewById(R.id.txt_tab_find).performClick();
		waitIdle();
		main.findViewById(R.id.rbtn_task).performClick();
		waitIdle();
		assertTrue(titles(main, R.id.gv_find_task).containsAll(Arrays.asList("找人遛狗", "代取快递")));
		main.findViewById(R.id.txt_tab_mine).performClick();
		waitIdle();
		main.findViewById(R.id.llayout_menu4).performClick();
		// The mine list shows the newest request first.
		assertEquals(Arrays.asList("代取快递", "找人遛狗"), titles(follow(), R.id.lv_main));
	}

	@Test
	public void publishTaskRefusesPastDate() throws Exception {
		MainActivity main = startApp();
		login("13912000004");
		Activity task = openPublishTask(main);
		type(task, R.id.et_task, "修电脑");
		type(task, R.id.et_describe, "开不了机");
		type(task, R.id.et_price, "20");
		// days -1 puts the deadline yesterday at 23:59.
		setEnd(task, -1);
		task.findViewById(R.id.btn_submit).performClick();
		assertEquals("请设置一个合法的日期", toast());
		// The title-bar publish button applies the same date check.
		task.findViewById(R.id.tv_title_right).performClick();// 标题栏的"发布"也检查
		waitIdle();
		assertEquals("请设置一个合法的日期", toast());
		assertNull(follow());
	}

	/** 中间的发布按钮→发布求助→第一个小类,填好、截止在明天、n张图,提交后回到首页 */
	static MainActivity publishTask(MainActivity main, String title, String price, int n) throws Exception {
		Activity task = openPublishTask(main);
		type(task, R.id.et_task, title);
		type(task, R.id.et_describe, title + ",谢谢");
		type(task, R.id.et_price, price);
		// days 1 puts the deadline tomorrow at 23:59.
		setEnd(task, 1);
		addPictures(task, n);
		task.findViewById(R.id.btn_submit).performClick();
		waitIdle();
		waitIdle();
		return (MainActivity) follow();
	}

	static Activity openPublishTask(MainActivity main) {
		main.findViewById(R.id.img_tab_publish).performClick();
		// img_menu2 opens the help-request category picker.
		follow().findViewById(R.id.img_menu2).performClick();
		Activity type = follow();
		AdapterView<?> sons = (AdapterView<?>) type.findViewById(R.id.lview_all_type_son);
		// Chooses the first sub-category to open the request form.
		sons.getChildAt(0).findViewById(R.id.left_name).performClick();
		return follow();
	}

	/** 日期、时间对话框:截止在days天后的23:59 */
	static void setEnd(Activity task, int days) {
		Calendar c = Calendar.getInstance();
		// days may be negative; for example, -1 moves the date back one day.
		c.add(Calendar.DAY_OF_MONTH, days);
		task.findViewById(R.id.txt_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar months start at 0, the same as the date picker's month argument.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitIdle();
		task.findViewById(R.id.txt_time).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// 23:59 keeps the deadline as late as possible on the chosen day.
		time.updateTime(23, 59);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitIdle();
	}

	/** 列表的第pos行:在屏幕上的那一行,滚出屏幕时由适配器生成 */
	static View row(AdapterView<?> list, int pos) {
		// getChildAt takes an index relative to the first visible row; with row 3 first visible,
		// pos 5 is child 2.
		View v = list.getChildAt(pos - list.getFirstVisiblePosition());
		// An off-screen pos gets null from getChildAt, so the adapter builds that row.
		return v != null ? v : list.getAdapter().getView(pos, null, list);
	}

	/** 列表里各项的标题 */
	static List<String> titles(Activity a, int listId) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			try {
				// Items without a getTitle method, and null items, throw and are skipped.
				out.add((String) o.getClass().getMethod("getTitle").invoke(o));
			} catch (Exception e) {// 表头、表尾
			}
		}
		return out;
	}

	@Test
	public void publishWorksShowsOnPersonPage() throws Exception {
		MainActivity main = startApp();
		login("13912000005");
		// A works show needs a published service to link to, so one is published first.
		main = publishService(main, "手绘插画");
		main = publishWorks(main, "第一幅", 2);
		assertEquals("发布作品秀成功", toast());
		main = publishWorks(main, "第二幅", 1);
		main.findViewById(R.id.txt_tab_mine).performClick();
		waitIdle();
		main.findViewById(R.id.iv_mine_logo).performClick();
		Activity person = follow();
		assertEquals(Arrays.asList("第二幅", "第一幅"), titles(person, R.id.lview_works));
		// The person page counts the two works shows.
		assertTrue(texts(person).contains("作品(2)"));
		// 删掉第二幅
		AdapterView<?> works = (AdapterView<?>) person.findViewById(R.id.lview_works);
		// row() takes an adapter position, which counts any header views that titles() skips.
		row(works, 1).findViewById(R.id.txt_task_delete).performClick();
		// Confirms the deletion in the dialog that the delete button opens.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_sure).performClick();
		waitIdle();
		assertEquals(Arrays.asList("第一幅"), titles(person, R.id.lview_works));
		main.findViewById(R.id.iv_mine_logo).performClick();
		// Reopening the person page shows the deletion was kept.
		assertEquals(Arrays.asList("第一幅"), titles(follow(), R.id.lview_works));
	}

	@Test
	public void publishWorksRefusesWithoutServiceOrPicture() throws Exception {
		MainActivity main = startApp();
		login("13912000006");
		main = publishService(main, "钢琴陪练");
		main.findViewById(R.id.img_tab_publish).performClick();
		follow().findViewById(R.id.img_menu3).performClick();
		Activity works = follow();
		works.findViewById(R.id.btn_submit).performClick();
		// Submitting before choosing a service is refused.
		assertEquals("请选择相关服务", toast());
		chooseService(works);
		waitIdle();
		works.findViewById(R.id.btn_submit).performClick();
		// With a service chosen but no picture, submission is still refused.
		assertEquals("请添加个人秀图片", toast());
	}

	/** 中间的发布按钮→发布作品秀,选第一个服务,n张图,提交 */
	static MainActivity publishWorks(MainActivity main, String content, int n) throws Exception {
		main.findViewById(R.id.img_tab_publish).performClick();
		// img_menu3 opens the works show form.
		follow().findViewById(R.id.img_menu3).performClick();
		Activity works = follow();
		chooseService(works);
		// The expected text names the service "手绘插画", so this helper only works after that service
		// has been published.
		assertTrue(texts(works).contains("我能	手绘插画"));
		type(works, R.id.et_content, content);
		addPictures(works, n);
		works.findViewById(R.id.btn_submit).performClick();
		waitIdle();
		waitIdle();
		// A successful submit finishes the form; the same main activity is returned.
		assertTrue(works.isFinishing());
		return main;
	}

	/** 选择服务:我发布的服务列表里点第一个 */
	static void chooseService(Activity works) {
		works.findViewById(R.id.rl_service).performClick();
		Activity mine = follow();
		AdapterView<?> list = (AdapterView<?>) mine.findViewById(R.id.lv_main);
		// Clicks the first service in the mine list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		back(works, mine);
	}

	/** 发布一个远程援助的服务(一张图),回到首页 */
	static MainActivity publishService(MainActivity main, String title) throws Exception {
		Activity skill = openPublishSkill(main);
		fill(skill, title, title + ",欢迎咨询", "50", "小时");
		addPictures(skill, 1);
		// rlayout_type3 selects the remote service type, so no address is needed.
		skill.findViewById(R.id.rlayout_type3).performClick();
		setTime(skill);
		submit(skill);
		return (MainActivity) follow();
	}

	/** 中间的发布按钮→发布服务→第一个分类的第一个小类;还没定位到城市 */
	static Activity openPublishSkill(MainActivity main) {
		MyApp.location_city = "";// 静态量不随测试重建
		main.findViewById(R.id.img_tab_publish).performClick();
		// img_menu1 opens the service category picker.
		follow().findViewById(R.id.img_menu1).performClick();
		Activity type = follow();
		AdapterView<?> sons = (AdapterView<?>) type.findViewById(R.id.lview_all_type_son);
		// Chooses the first sub-category to open the service form.
		sons.getChildAt(0).findViewById(R.id.left_name).performClick();
		return follow();
	}

	static void fill(Activity a, String title, String describe, String price, String unit) {
		type(a, R.id.et_skill, title);
		type(a, R.id.et_describe, describe);
		type(a, R.id.et_price, price);
		type(a, R.id.et_unit, unit);
	}

	/** 点图片格子的"添加",相册页选n张后点"完成" */
	static void addPictures(Activity a, int n) throws Exception {
		AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.gv_img);
		// The last grid cell is the add button; with no pictures yet the count is 1 and last is 0.
		int last = grid.getAdapter().getCount() - 1;
		grid.performItemClick(grid.getChildAt(last), last, last);
		Activity gallery = follow();
		CustomeGalleryAdapter.mSelectedImage.clear();// 上一个发布页关闭时(onDestroy)已清空
		// Puts the files straight into the static selection in place of tapping them in the
		// gallery.
		CustomeGalleryAdapter.mSelectedImage.addAll(pictures(a, n));
		gallery.findViewById(R.id.tv_title_right).performClick();
		back(a, gallery);
	}

	/** 时间管理:关掉星期一下午又返回(不算);再关掉星期一上午,确定 */
	static void setTime(Activity skill) {
		skill.findViewById(R.id.rl_service_time).performClick();
		Activity time = follow();
		((AdapterView<?>) time.findViewById(R.id.lview_time)).getChildAt(0).findViewById(R.id.img_afternoon).performClick();
		// Leaving with the back button discards the afternoon change.
		time.findViewById(R.id.iv_title_back).performClick();
		back(skill, time);
		skill.findViewById(R.id.rl_service_time).performClick();
		time = follow();
		AdapterView<?> days = (AdapterView<?>) time.findViewById(R.id.lview_time);
		// Turning off Monday morning is the change that gets kept.
		days.getChildAt(0).findViewById(R.id.img_morning).performClick();
		// The title-bar button confirms the schedule.
		time.findViewById(R.id.tv_title_right).performClick();
		back(skill, time);
	}

	/** 提交:没定位到城市,先选城市再提交 */
	static void submit(Activity skill) {
		skill.findViewById(R.id.btn_submit).performClick();
		waitIdle();
		// With location_city cleared, the first submission always asks for a city.
		assertEquals("定位失败，请选择当前所在的城市", toast());
		// Picks the first city, then submits again.
		pickCity(skill, 0);
		skill.findViewById(R.id.btn_submit).performClick();
		waitIdle();
	}

	/** 在缓存目录写几张真的JPEG,像相册页那样放进已选列表 */
	static List<String> pictures(Activity a, int n) throws Exception {
		List<String> paths = new ArrayList<String>();
		for (int i = 0; i < n; i++) {
			File f = new File(a.getCacheDir(), "pic" + i + System.nanoTime() + ".jpg");
			Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
			// Adding i gives each picture a different colour, so the files differ.
			b.eraseColor(0xff336699 + i);
			FileOutputStream out = new FileOutputStream(f);
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			paths.add(f.getAbsolutePath());
		}
		return paths;
	}

}
