/*
 * Shared Robolectric scaffolding for the app's tests. A static O2OServer is started once and acts
 * as the backend, and its base URL is put in the o2o.server system property before any test class
 * runs. Tests drive screens in steps: follow() builds whichever activity the app just asked to
 * start, waitIdle() lets network callbacks reach the main looper, and back() hands a finished
 * child's result to its parent. send() and member() call the server directly over HTTP, so
 * fixtures can exist before the app is launched. texts() flattens a window's visible text for
 * assertions.
 */
package com.calrobex.aibang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.calrobex.aibang.activitys.LoginActivity;
import com.calrobex.aibang.activitys.MainActivity;
import com.calrobex.aibang.activitys.SplishActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import o2oserver.O2OServer;

/** 测试的共用部分：本机的服务端替身，等回调，跟随启动的页面，读屏幕上的字。 */
public abstract class AppTestBase {
	protected static O2OServer server;

	@BeforeClass
	public static void startServer() {
		// Only the first class to run creates the server, but the property below is set again for
		// every class.
		if (server == null) {
			server = O2OServer.start(0);
		}
		// Helpers read the server address from this property; for example, BrowseTestBase.skill
		// builds its image URLs from it.
		System.setProperty("o2o.server", server.baseUrl());
	}

	/** 让网络回调和主线程消息跑完 */
	public static void waitIdle() {
		// Runs the main looper up to 30 times with 50 ms sleeps in between, about 1.5 s in all, so
		// background HTTP threads have time to post their callbacks; the final idle drains
		// whatever arrived during the last sleep.
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// If interrupted, it stops waiting at once and skips the final idle.
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** 启动 from 刚打开的页面，没有就返回 null */
	public static Activity follow() {
		// getNextStartedActivity consumes the intent, so each started activity can be followed
		// only once; a second call returns the next one, or null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (next == null) {
			return null;
		}
		try {
			// The target is rebuilt with the same Intent so its extras reach onCreate; a component
			// name that cannot be loaded fails the test.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			// setup() takes the activity through create, start and resume so its views exist;
			// waitIdle then lets its first requests complete.
			Activity a = Robolectric.buildActivity(cls, next).setup().get();
			waitIdle();
			return a;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** 从启动页进到首页:闪屏,第一次的引导页,点"立即体验" */
	public static MainActivity startApp() {
		Robolectric.buildActivity(SplishActivity.class).setup();
		// The splash screen schedules the next screen after SplishActivity.TIME_DELAY, so the
		// looper is advanced by exactly that delay instead of sleeping.
		ShadowLooper.idleMainLooper(SplishActivity.TIME_DELAY, TimeUnit.MILLISECONDS);
		Activity a = follow();
		// The welcome button exists only when the splash led to the first-run guide; otherwise the
		// followed activity is returned as it is, and the cast to MainActivity requires that it be
		// the main screen.
		View start = a.findViewById(R.id.txt_welcome_start);
		if (start != null) {
			start.performClick();
			a = follow();
		}
		return (MainActivity) a;
	}

	/** 走登录页:填手机号,取验证码(服务端替身在控制台打出的那个),登录 */
	public static LoginActivity login(String phone) {
		// Each request is waited for: the code request must finish before O2OServer.lastCode is
		// read, and the login reply must arrive before the caller inspects app state.
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.etext_phone)).setText(phone);
		a.findViewById(R.id.txt_get_phone_code).performClick();
		waitIdle();
		((EditText) a.findViewById(R.id.etext_phone_code)).setText(O2OServer.lastCode(phone));
		a.findViewById(R.id.txt_login).performClick();
		waitIdle();
		return a;
	}

	public static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 最近一次 Toast 的字 */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** 子页面结束时,系统把结果交回启动它的页面 */
	static void back(Activity parent, Activity child) {
		assertTrue(child.isFinishing());
		// receiveResult matches the pending request by intent, so the child's own launch intent is
		// passed back together with the result code and data the child set.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		waitIdle();
	}

	/** a 打开了选城市页:选第 position 个城市,结果交回 a */
	static void pickCity(Activity a, int position) {
		Activity city = follow();
		((AdapterView<?>) city.findViewById(R.id.lv_city)).performItemClick(null, position, position);
		back(a, city);
	}

	/** 像 App 那样向服务端替身 POST 一个表单(kv 为名、值成对),返回回答的正文 */
	static String send(String path, String... kv) throws Exception {
		// Pairs are joined as name=value separated by &; only values are URL-encoded. Example:
		// send(p, "a", "x y", "b", "1") posts a=x+y&b=1. A trailing name without a value is
		// dropped, because the loop requires i + 1 < kv.length.
		StringBuilder body = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(body.toString().getBytes("UTF-8"));
		out.close();
		// Reading the response sends the request; an HTTP error status makes getInputStream throw
		// instead of returning a body.
		return new String(read(c.getInputStream()), "UTF-8");
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		// The loop ends when read returns -1 at end of stream; a zero-length read also ends it.
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	/** 在服务端用这个手机号注册(取验证码,login),返回会员 id;App 不登录 */
	static String member(String phone) throws Exception {
		// The code must be requested first so that lastCode has one for this phone; the id is
		// Response.id from the login reply, and only the server learns of this member.
		send("/O2OServer/ActionServlet?path=get_sms_verification_code", "phone_number", phone);
		return new JSONObject(send("/O2OServer/ActionServlet?path=login", "phone", phone, "code", O2OServer.lastCode(phone)))
				.getJSONObject("Response").getString("id");
	}

	/** 屏幕上看得见的字 */
	public static List<String> texts(Activity a) {
		List<String> out = new ArrayList<String>();
		collect(a.getWindow().getDecorView(), out);
		return out;
	}

	/**
	 * Walks depth-first from the decor view, so texts come out in layout order; a hidden view cuts
	 * off its whole subtree, and empty texts are skipped.
	 */
	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.length() > 0) {
				out.add(t.toString());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
