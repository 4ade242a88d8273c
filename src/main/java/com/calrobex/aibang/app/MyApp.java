/*
 * Sets up the app process once at startup and then serves as a global holder of static session
 * state. onCreate applies a custom font, builds the shared Gson, starts the push, chat and share
 * SDKs, opens the local xUtils database and restores a saved login from SharedPreferences. When
 * the chat SDK initialises, a queued handler message later installs a profile provider backed by
 * the local HXBean table and, if a user is logged in, signs in to chat. Static helpers update the
 * cached member, addresses and balance, and logout clears the saved session.
 */
package com.calrobex.aibang.app;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.calrobex.aibang.DemoHXSDKHelper;
import com.calrobex.aibang.beans.AddressBean;
import com.calrobex.aibang.beans.HXBean;
import com.calrobex.aibang.beans.MemberBean;
import com.calrobex.aibang.customclass.AppException;
import com.calrobex.aibang.push.db.DBUtil;
import com.calrobex.aibang.utils.FontUtils;
import com.calrobex.aibang.utils.L;
import com.calrobex.aibang.utils.SPUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.umeng.socialize.PlatformConfig;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MyApp extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApp instance;
	public static Gson gson;
	public static DbUtils dbUtils;
	public static Context applicationContext;
	/** 城市名 */
	public static String location_city = "";
	public static String location_city_district = "";
	public static String location_city_code = "";
	/** 经度 */
	public static String lon = "";
	/** 纬度 */
	public static String lat = "";
	/** 保存环信的sdk实例 */
	public static EaseUI easeUI;
	/** 环信是否初始化成功 */
	public static boolean isEMInitOk = false;// 环信初始化失败就不初始化头像昵称
	/** 是否登陆了我的app */
	public static boolean isLogin = false;// 是否登陆了我的app
	public static Context appContext;
	/**
	 * Stays null unless a login was restored or set elsewhere; savaMyValue2Hx, addBalance and the
	 * handler dereference it without a check, so call them only while isLogin is true.
	 */
	public static MemberBean userBean;// 登录了才有用
	public static String phone;// 登录了才有用
	public static String nickname;// 登录了才有用
	public static String head_path;// 登录了才有用
	public static String currentUserNick = "";

	public final String PREF_USERNAME = "username";
	public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();// help类
	/**
	 * Parsed from the "address" preference on startup; getDefaultAddress requires it to be
	 * non-null.
	 */
	public static List<AddressBean> addressBeans;// 登录了才有用

	public static final int HANDLE_WHAT_EM_INIT_OK = 0;
	/**
	 * A Handler built without a Looper binds to the thread constructing the Application, the main
	 * thread, so a message sent during onCreate runs only after onCreate returns.
	 */
	private Handler appHandler = new Handler() {// 用于和子线程沟通
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLE_WHAT_EM_INIT_OK:// 环信初始化ok
				// By the time this runs, initValue has already filled isLogin and userBean,
				// because initEMSdk only queued the message.
				setEMValue();
				if (isLogin) {// 登录了我的app就登陆环信
					L.i("myapp", "我的环信id:" + userBean.getHaccount());
					// The chat password is derived from the same account id, so it must match how
					// that chat account was registered.
					loginEM(userBean.getHaccount(), userBean.getHaccount()
							+ "blb");
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initFont();
		gson = new Gson();
		appContext = getApplicationContext();
		
		// initSdk must come before initValue, because savaMyValue2Hx needs dbUtils, which initSdk
		// creates last.
		initSdk();
		initValue();
	}

	private void initFont() {
		 FontUtils.getInstance().replaceSystemDefaultFontFromAsset(this,
		 "ttf/msyh.ttf");
	}

	public static MyApp getInstance() {
		return instance;
	}

	private void initException() {
		// 用这个方法代替try catch
		Thread.setDefaultUncaughtExceptionHandler(AppException
				.getAppExceptionHandler());
	}

	private void initValue() {
		// The flag is stored as a Boolean and defaults to false when the key is absent.
		isLogin = (Boolean) SPUtils.get(appContext, "isLogin", false);
		if (isLogin) {
			String userinfo = (String) SPUtils.get(appContext, "userinfo", "");
			String addressinfo = (String) SPUtils
					.get(appContext, "address", "");
			// Gson returns null for an empty string, so userBean stays null if the saved userinfo
			// is empty.
			userBean = gson.fromJson(userinfo, MemberBean.class);
			// The anonymous TypeToken subclass keeps the generic List<AddressBean> type, so Gson
			// builds AddressBean elements rather than plain maps.
			Type type = new TypeToken<List<AddressBean>>() {
			}.getType();
			addressBeans = gson.fromJson(addressinfo, type);
			location_city = (String) SPUtils.get(appContext, "location_city",
					"");
			lon = (String) SPUtils.get(appContext, "lon", "");
			lat = (String) SPUtils.get(appContext, "lat", "");
			savaMyValue2Hx();
		}
	}

	/**
	 * Upserts the current member into the local HXBean table, keyed by chat account id, so the
	 * profile provider can later resolve this user's avatar and nickname.
	 */
	public static void savaMyValue2Hx() {
		HXBean hxBean = new HXBean();
		hxBean.setUid(userBean.getId());
		hxBean.setHeadpath(userBean.getHead_path());
		hxBean.setHx_id(userBean.getHaccount());
		hxBean.setNickname(userBean.getNickname());
		try {
			List<HXBean> hxBeans = dbUtils.findAll(Selector.from(HXBean.class)
					.where("hx_id", "=", userBean.getHaccount()));
			if (hxBeans == null || hxBeans.size() == 0) {
				dbUtils.save(hxBean);
				L.i("myapp", "更新环信数据库成功:存储");
			} else {
				// Only the first matching row is updated, and only its head path and nickname are
				// refreshed; its uid is left as stored.
				HXBean bean = hxBeans.get(0);
				bean.setHeadpath(userBean.getHead_path());
				bean.setNickname(userBean.getNickname());
				dbUtils.update(bean);
				L.i("myapp", "更新环信数据库成功:更新");
			}
			L.i("myapp", "更新环信数据库成功");
		} catch (DbException e) {
			L.i("myapp", "更新环信数据库失败");
			e.printStackTrace();
		}
	}

	public static void setEMValue() {
		// The provider is registered only after a successful chat init; otherwise EaseUI keeps its
		// default profile lookup.
		if (isEMInitOk) {// 设置环信
			easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {

				@Override
				public EaseUser getUser(String username) {// 根据一个username获取EaseUser
					L.i("myapp", "内容提供者,昵称:" + username);
					L.i("myapp", "设置了环信的昵称和头像");
					return getUserInfo(username);
				}
			});
		}
	}

	/**
	 * Returns null when no row matches the chat id or the query throws, leaving the chat UI
	 * without a nickname or avatar for that user.
	 */
	private static EaseUser getUserInfo(String username) {
		EaseUser user = null;
		try {// 从我的环信数据库中查询到这个环信id,然后设置
			List<HXBean> hxBeans = dbUtils.findAll(Selector.from(HXBean.class)
					.where("hx_id", "=", username));
			if (hxBeans == null || hxBeans.size() == 0) {
				L.e("myapp", "查询失败,内容提供者设置失败");
			} else {
				HXBean bean = hxBeans.get(0);
				user = new EaseUser(username);
				user.setAvatar(bean.getHeadpath());
				Log.i("myapp", "nickname=" + bean.getNickname());
				user.setUsername(bean.getNickname());
				user.setNick(bean.getNickname());
				L.i("myapp", "查询成功,内容提供者设置成功" + "," + "username:" + username
						+ "getHeadpath:" + bean.getHeadpath() + "getNickname:"
						+ bean.getNickname());
			}
		} catch (DbException e) {
			L.i("myapp", "查询失败,内容提供者设置发生异常");
			e.printStackTrace();
		}
		return user;
	}

	/**
	 * 初始化sdk
	 */
	private void initSdk() {
		initJpush();
		initEMSdk();// 初始化环信sdk
		initUM();
		// The database is opened after initEMSdk, but that is safe because the handler message
		// that reads dbUtils is processed later.
		dbUtils = DbUtils.create(appContext, "aibang.db");
	}

	private void initUM() {
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY",
				"YOUR_SINA_APP_SECRET");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	private void initJpush() {
		JPushInterface.setDebugMode(true); // 设置开启日志,发布时请关闭日志
		JPushInterface.init(this); // 初始化 JPush
	}

	/**
	 * 用户退出登录
	 */
	public static void logout() {
		DBUtil.getInstance(appContext).deleteData("", null);
		SPUtils.put(appContext, "isLogin", false);
		SPUtils.put(appContext, "userinfo", "");
		isLogin = false;
		userBean = null;
		// 清空别名
		JPushInterface.setAlias(appContext, "", new TagAliasCallback() {

			@Override
			public void gotResult(int arg0, String arg1, Set<String> arg2) {
				if (arg0 == 0) {
					L.i("Myapp", "极光推送设置别名成功:空");
				} else {
					L.i("Myapp", "极光推送设置别名失败,错误代码:" + arg0);
				}
			}

		});
		// 退出环信登录
		EMChatManager.getInstance().logout(new EMCallBack() {

			@Override
			public void onSuccess() {
				L.i("Myapp", "环信退出登录成功");
			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {
				L.i("Myapp", "环信退出登录失败");
			}
		});
	}

	/**
	 * 初始化环信的sdk
	 */
	private void initEMSdk() {
		easeUI = EaseUI.getInstance();
		// init reports success as a boolean; on failure isEMInitOk stays false, so setEMValue does
		// nothing.
		if (easeUI.init(appContext)) {
			isEMInitOk = true;
			appHandler.sendEmptyMessage(HANDLE_WHAT_EM_INIT_OK);
			L.i("myapp", "环信初始化成功");
		} else {
			L.i("myapp", "环信初始化失败");
		}
	}

	/** 当前用户是否有默认地址 */
	public static boolean haveDefaultAddress() {
		// Checks the null and empty cases that getDefaultAddress does not guard, before calling
		// it.
		if (addressBeans != null && addressBeans.size() != 0
				&& getDefaultAddress() != null) {
			return true;
		} else {
			return false;
		}
	}

	public static AddressBean getDefaultAddress() {
		// Returns the first address whose is_default is "1", or null when none is marked; a null
		// list throws here.
		for (AddressBean ab : addressBeans) {
			if (ab.getIs_default().equals("1")) {// 有默认地址
				return ab;
			}
		}
		return null;
	}

	/** 本地记下的余额加上 money(支出为负),保留两位小数,并存起来 */
	public static void addBalance(Context context, double money) {
		// An empty balance counts as 0. For example, a stored "12.50" with money -3.333 gives
		// 9.167, formatted to "9.17" and saved back into userinfo.
		double balance = TextUtils.isEmpty(userBean.getBalance()) ? 0 : Double.valueOf(userBean.getBalance());
		// Locale.US forces a dot as the decimal separator, so Double.valueOf can parse the string
		// on the next call.
		userBean.setBalance(String.format(Locale.US, "%.2f", balance + money));
		SPUtils.put(context, "userinfo", gson.toJson(userBean));
	}

	/** 删除某条地址 */
	public static void deleteAddress(AddressBean addressBean) {
		if (addressBeans != null && addressBeans.size() > 0) {
			// List.remove matches by equals, so AddressBean must define equality for a different
			// instance to be removed.
			addressBeans.remove(addressBean);// 需要靠重写equals方法指定判断标准
		}
	}

	/**
	 * 环信登陆
	 */
	public static void loginEM(String userName, String password) {
		// On success, groups and conversations are loaded into memory so chat screens can show
		// them; progress and errors are only logged.
		EMChatManager.getInstance().login(userName, password, new EMCallBack() {// 回调
					@Override
					public void onSuccess() {
						// 加载所有群组和会话到内存
						EMGroupManager.getInstance().loadAllGroups();
						EMChatManager.getInstance().loadAllConversations();
						L.i("main", "登陆聊天服务器成功！");
					}

					@Override
					public void onProgress(int progress, String status) {
						L.i("main", "登陆聊天服务器中！");
					}

					@Override
					public void onError(int code, String message) {
						L.i("main", "登陆聊天服务器失败！");
					}
				});
	}

	/**
	 * 获取环信用户名
	 * 
	 * @return
	 */
	public String getUserName() {
		// These accessors only delegate to the shared DemoHXSDKHelper, which holds the chat id and
		// password.
		return hxSDKHelper.getHXId();
	}

	public String getPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setUserName(String username) {
		hxSDKHelper.setHXId(username);
	}

	public void setPassword(String pwd) {
		hxSDKHelper.setPassword(pwd);
	}

	/**
	 * 退出登录,清空数据
	 */
	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		// Unlike the static logout, this only delegates to the helper and clears neither
		// preferences, the push alias nor the cached member.
		hxSDKHelper.logout(isGCM, emCallBack);
	}

}
