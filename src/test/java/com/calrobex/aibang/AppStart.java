/*
 * Runs the real launch flow and records what the user would see. After the splash delay is run
 * off, the loop follows each page that opens, prints its texts, and presses the welcome start
 * button wherever it appears, until no new page opens. The last page is then drawn into a bitmap
 * and saved as a PNG.
 */
package com.calrobex.aibang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calrobex.aibang.activitys.SplishActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * 启动:本机起服务端替身,在 Robolectric 里以真的 MyApp 启动 SplishActivity,等闪屏时间过去,
 * 跟随它打开的页面(第一次是引导页,点"立即体验"进首页),打印每个页面和屏幕上的字,截图到 target/start.png。
 * 运行: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		System.out.println("服务端替身: " + server.baseUrl());
		Activity a = Robolectric.buildActivity(SplishActivity.class).setup().get();
		show(a);
		// Advancing the main looper by the splash delay makes the splash screen's delayed move to
		// the next page happen now.
		ShadowLooper.idleMainLooper(SplishActivity.TIME_DELAY, TimeUnit.MILLISECONDS);
		Activity next;
		while ((next = follow()) != null) {
			a = next;
			show(a);
			// Only the guide page has this button, so other pages are just printed.
			View start = a.findViewById(R.id.txt_welcome_start);
			if (start != null) {
				start.performClick();
			}
		}
		View root = a.getWindow().getDecorView();
		// Sizes are kept at least 1 because Bitmap.createBitmap rejects a zero width or height,
		// which a window that has not been laid out would give.
		Bitmap bmp = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File png = new File("target/start.png");
		FileOutputStream out = new FileOutputStream(png);
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("截图: " + png.getAbsolutePath());
	}

	private static void show(Activity a) {
		System.out.println("== " + a.getClass().getSimpleName());
		for (String t : texts(a)) {
			// Newlines are replaced so each text prints on one line.
			System.out.println("   " + t.replace('\n', ' '));
		}
	}
}
