package com.calrobex.aibang;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calrobex.aibang.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** 服务详情(留言、评价、收藏、举报、分享)、个人主页与作品、求助详情与报名 */
@RunWith(RobolectricTestRunner.class)
public class ServiceTaskDetailJobTest extends BrowseTestBase {

	/** 登录后从首页打开服务或求助 */
	static Activity open(String phone, boolean task, String title) throws Exception {
		MainActivity main = startApp();
		login(phone);
		View home = main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_HOME).getView();
		if (task) {
			home.findViewById(R.id.home_re_task).performClick();
			waitIdle();
		}
		clickItem((ListView) home.findViewById(task ? R.id.listv_home_groom_task : R.id.listv_home_groom), title);
		return follow();
	}

	@Test
	public void serviceDetail() throws Exception {
		String m = member("13733000001");
		String id = skill(m, "详情服务", "");
		deal(id, m, "13733000201", "做得很好");
		deal(id, m, "13733000202", "很准时");
		Activity info = open("13733000101", false, "详情服务");
		List<String> t = texts(info);
		assertTrue(t.containsAll(Arrays.asList("详情服务", "￥50.00/次", "成交2单", "评价(2)", "0人收藏", "留言区(0)")));
		assertEquals(2, ((ViewGroup) info.findViewById(R.id.lv_info_pic)).getChildCount());

		info.findViewById(R.id.rlayout_msg).performClick();// 留言:空的不发
		info.findViewById(R.id.txt_add_msg).performClick();
		assertEquals("请输入留言内容", toast());
		((EditText) info.findViewById(R.id.et_msg)).setText("周末有空吗");
		info.findViewById(R.id.txt_add_msg).performClick();
		waitIdle();
		assertTrue(texts(info).contains("留言区(1)"));
		assertEquals(Arrays.asList("周末有空吗"), values(((ListView) info.findViewById(R.id.lview_message)).getAdapter(), "getMessage"));
		info.findViewById(R.id.rlayout_msg).performClick();// 再留一条
		((EditText) info.findViewById(R.id.et_msg)).setText("几点方便");
		info.findViewById(R.id.txt_add_msg).performClick();
		waitIdle();
		assertTrue(texts(info).contains("留言区(2)"));

		info.findViewById(R.id.rlayout_mark).performClick();
		waitIdle();
		assertEquals("收藏成功", toast());
		assertTrue(texts(info).contains("1人收藏"));
		info.findViewById(R.id.rlayout_mark).performClick();
		assertEquals("已收藏", toast());

		info.findViewById(R.id.txt_service_report).performClick();
		waitIdle();
		assertEquals("感谢举报,我们会核实该服务", toast());
		info.findViewById(R.id.title_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		assertEquals("感谢举报,我们会核实该服务", toast());// 选择器不回报结果,不提示分享成功

		info.findViewById(R.id.rl_serviceinfo).performClick();
		Activity comments = follow();
		assertEquals(Arrays.asList("很准时", "做得很好"),
				values(((ListView) comments.findViewById(R.id.lview_collection)).getAdapter(), "getComment"));
	}

	/** 个人主页:服务和作品,点作品看大图,点服务进详情 */
	@Test
	public void personPage() throws Exception {
		String m = member("13733000002");
		String img = System.getProperty("o2o.server") + "/img/w.png";
		String id = skill(m, "主页服务甲", "杭州市");
		skill(m, "主页服务乙", "");
		action("add_mypicshow", "member_id", m, "skill_id", id, "describe", "两张图的作品", "image", "[\"" + img + "\",\"" + img + "\"]");
		action("add_mypicshow", "member_id", m, "skill_id", id, "describe", "一张图的作品", "image", "[\"" + img + "\"]");
		Activity info = open("13733000102", false, "主页服务乙");
		info.findViewById(R.id.servcie_person_detail).performClick();
		Activity page = follow();
		assertTrue(texts(page).containsAll(Arrays.asList("用户0002", "服务(2)", "作品(2)")));
		assertEquals("杭州市", ((TextView) page.findViewById(R.id.txt_user_location)).getText().toString());// 主页主人的城市
		ListView works = (ListView) page.findViewById(R.id.lview_works);
		assertEquals(Arrays.asList("一张图的作品", "两张图的作品"), titles(works.getAdapter()));
		row(works, 1).findViewById(R.id.img_works_photo).performClick();
		assertTrue(texts(follow()).containsAll(Arrays.asList("一张图的作品", "1/1")));
		ViewGroup services = (ViewGroup) ((ViewGroup) page.findViewById(R.id.id_horizontalScrollView)).getChildAt(0);
		assertEquals(2, services.getChildCount());
		services.getChildAt(1).performClick();
		assertTrue(texts(follow()).contains("主页服务甲"));
	}

	/** 求助详情与报名:只有发布人能看报名表;报名缺优势、缺价格不提交;报名后显示已报名,发布人看到报名 */
	@Test
	public void taskDetailAndBid() throws Exception {
		task(member("13733000003"), "详情求助");
		Activity info = open("13833000003", true, "详情求助");// 昵称也是"用户0003"
		assertEquals(View.VISIBLE, info.findViewById(R.id.ll_info_bottom).getVisibility());
		assertTrue(texts(info).containsAll(Arrays.asList("详情求助", "30.00元", "报名(0)", "立即报名")));
		info.findViewById(R.id.title_share).performClick();
		assertEquals(Intent.ACTION_CHOOSER, next().getAction());
		info.findViewById(R.id.rl_task_bmlist).performClick();
		assertEquals("抱歉，只有发布求助本人可以查看报名详情！", toast());
		info.findViewById(R.id.rlayout_mark).performClick();
		waitIdle();
		assertEquals("收藏成功", toast());
		info.findViewById(R.id.rlayout_mark).performClick();// 再点不再收藏
		waitIdle();
		assertEquals("无需重复收藏", toast());
		assertTrue(texts(info).contains("1人收藏"));

		info.findViewById(R.id.tv_info_hire).performClick();
		Activity join = follow();
		join.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写你的优势", toast());
		((EditText) join.findViewById(R.id.etext_message)).setText("我会弹琴");
		join.findViewById(R.id.btn_submit).performClick();
		assertEquals("请填写你的服务价格", toast());
		((EditText) join.findViewById(R.id.etext_price)).setText("25");
		join.findViewById(R.id.btn_submit).performClick();
		waitIdle();
		assertEquals("报名成功", toast());
		back(info, join);
		assertTrue(texts(info).containsAll(Arrays.asList("报名(1)", "已报名")));

		Activity mine = open("13733000003", true, "详情求助");// 发布人看报名
		mine.findViewById(R.id.rl_task_bmlist).performClick();
		Activity bids = follow();
		assertEquals(Arrays.asList("我会弹琴"), values(((ListView) bids.findViewById(R.id.lview_join)).getAdapter(), "getMessage"));
	}
}
