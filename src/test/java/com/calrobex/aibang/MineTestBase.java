/*
 * Static helpers for the tests of the "mine" pages. They open tabs and menus, replay the lifecycle
 * of closing a child page, poll until asynchronous work lands, feed gallery picks and real photo
 * files, and flatten list rows into text. All of them run on Robolectric's main looper. back() and
 * resume() stand in for what Android would do when a page on top closes, and until() covers work
 * that finishes outside the looper.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.calrobex.aibang.activitys.CustomeGalleryActivity;
import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.adapter.CustomeGalleryAdapter;
import com.calrobex.aibang.fragments.MineFragment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import o2oserver.O2OServer;

/** "我的"页各项工作的测试共用:进"我的"页,交回子页面的结果,选图片,读最近的提示 */
public abstract class MineTestBase extends AppTestBase {

	/** 点"我的"标签 */
	static MainActivity mine(MainActivity main) {
		main.findViewById(R.id.txt_tab_mine).performClick();
		waitIdle();
		return main;
	}

	static MineFragment mineFragment(MainActivity main) {
		// The tag is built the way MainActivity must use when adding the fragment.
		// findFragmentByTag returns null when no fragment with that tag has been added, so call
		// this after mine().
		return (MineFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_MINE);
	}

	/** 子页面关掉后回到 parent:交回它的结果,parent 再 onResume */
	static void back(Activity parent, Activity child) {
		Instrumentation in = ActivityThread.currentActivityThread().getInstrumentation();
		// The parent is paused first, so the resume below is a real pause-to-resume step, matching
		// the order Android uses when a child sits on top.
		in.callActivityOnPause(parent);// 子页面打开时 parent 已暂停
		// Robolectric finds the request code by matching child.getIntent() against the intents the
		// parent started, so the child must have been started by the parent. The result code and
		// data are whatever the child passed to setResult.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		in.callActivityOnResume(parent);
		waitIdle();
	}

	/** 回到 a(不要结果的子页面关掉后) */
	static void resume(Activity a) {
		Instrumentation in = ActivityThread.currentActivityThread().getInstrumentation();
		in.callActivityOnPause(a);
		in.callActivityOnResume(a);
		waitIdle();
	}

	/** 等网络回调和主线程消息,直到 done 成立(最多约 15 秒) */
	static void until(BooleanSupplier done) {
		// Up to 300 rounds with a 50 ms sleep each gives about 15 s, and the loop stops as soon as
		// done holds. On timeout it returns quietly, so the caller's next assertion is what fails.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early without the final idle.
				return;
			}
		}
		// A last idle runs callbacks posted during the final sleep, even when done held from the
		// start.
		ShadowLooper.idleMainLooper();
	}

	/** 中间的"发布" → 发布服务 → 第一个分类 → 发布服务页 */
	static Activity publishSkill(MainActivity main) {
		// Chains two opens: the publish tab, then the first menu item on the page that opens.
		Activity types = open(open(main, R.id.img_tab_publish), R.id.img_menu1);
		GridView sons = (GridView) types.findViewById(R.id.lview_all_type_son);
		// The adapter is only set once the categories have loaded, so the wait is needed before
		// getAdapter() is used.
		until(() -> sons.getAdapter() != null);
		// Clicks the name in a freshly built row view for position 0, not the view on screen.
		sons.getAdapter().getView(0, null, sons).findViewById(R.id.left_name).performClick();
		return follow();
	}

	/** 点 id,跟随打开的页面 */
	static Activity open(Activity a, int id) {
		a.findViewById(id).performClick();
		return follow();
	}

	/** 在页面里走"取验证码":填手机号,点取码,返回服务端生成的码 */
	static String smsCode(Activity a, final String phone) {
		type(a, R.id.etext_phone, phone);
		a.findViewById(R.id.txt_get_phone_code).performClick();
		// lastCode stays null until the server has made a code for this phone, which marks when
		// the request has finished.
		until(() -> O2OServer.lastCode(phone) != null);
		return O2OServer.lastCode(phone);
	}

	/** a 打开了图片选择页:像 CustomeGalleryActivity 那样把选中的图片交回 */
	static void pick(Activity a, File photo) {
		// Takes the next started intent off Robolectric's queue and checks that it was the gallery
		// page.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CustomeGalleryActivity.class.getName(), started.getComponent().getClassName());
		// The static selection is not cleared here, so images added earlier stay in it.
		CustomeGalleryAdapter.mSelectedImage.add(photo.getAbsolutePath());
		// The result carries no data; the chosen path reaches the page only through the static
		// list.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, null);
		waitIdle();
	}

	/** 缓存目录里一张小的真图片 */
	static File photo(String name, int size, int color) throws Exception {
		// Makes a size×size bitmap in one colour and writes it as JPEG at quality 90. A file with
		// the same name in the cache dir is overwritten.
		Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** 列表每一行显示的字(由 adapter 画出),一行用空格连起来 */
	static List<String> rows(AdapterView<?> list) {
		Adapter a = list.getAdapter();
		// A ListView with headers or footers wraps its adapter. Unwrapping keeps the header rows
		// out of both the count and the positions.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++) {
			StringBuilder sb = new StringBuilder();
			// A null convertView makes the adapter build a new row each time. The trailing space
			// left by words() is trimmed away.
			words(a.getView(i, null, list), sb);
			out.add(sb.toString().trim());
		}
		return out;
	}

	private static void words(View v, StringBuilder sb) {
		// A hidden or gone view is skipped together with its whole subtree. For example, a row
		// with a visible title and a hidden badge yields only the title.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append(' ');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				words(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

}
