// 环信聊天 SDK 2.x 的替身 (stand-in for com.easemob.chat.EMChatManager)
// 它也充当聊天服务器: 登录只在本机记下当前用户; 会话和消息按用户存成 JSON 文件
// (应用 databases 目录下 em_<用户>.json, 清除缓存不会清掉), 发出的消息同时存进对方的会话
package com.easemob.chat;

import android.content.Context;

import com.easemob.EMCallBack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class EMChatManager {
	private static final EMChatManager INSTANCE = new EMChatManager();
	private static final Gson gson = new Gson();
	private Context context;
	private String currentUser;
	/** 当前用户的会话, 第一次用到时从文件读 */
	private Map<String, EMConversation> conversations;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** EaseUI.init 调用 */
	public synchronized void init(Context context) {
		this.context = context.getApplicationContext();
		currentUser = null;
		conversations = null;
	}

	public synchronized void login(String userName, String password, EMCallBack callback) {
		if (context == null || userName == null || userName.length() == 0) {
			callback.onError(-1, "not initialized or empty user");
			return;
		}
		// The password is never checked and the callback runs on the caller's thread before login
		// returns, whereas Easemob verifies the credentials with its server.
		currentUser = userName;
		conversations = null;
		callback.onSuccess();
	}

	public synchronized void logout(EMCallBack callback) {
		currentUser = null;
		conversations = null;
		callback.onSuccess();
	}

	/** 已登录的用户, 未登录为 null */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	public void loadAllConversations() {
		getAllConversations();
	}

	/** 会话用户名 -> 会话 */
	public synchronized Map<String, EMConversation> getAllConversations() {
		if (currentUser == null) {
			return new LinkedHashMap<String, EMConversation>();
		}
		if (conversations == null) {
			conversations = read(currentUser);
		}
		return conversations;
	}

	/** 从文件读某用户的会话 */
	private Map<String, EMConversation> read(String user) {
		Map<String, EMConversation> all = new LinkedHashMap<String, EMConversation>();
		File file = storeFile(user);
		if (file.exists()) {
			try (Reader r = new FileReader(file)) {
				Map<String, EMConversation> saved = gson.fromJson(r,
						new TypeToken<LinkedHashMap<String, EMConversation>>() {
						}.getType());
				if (saved != null) all.putAll(saved);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return all;
	}

	/** 与某用户的会话, 没有就新建 */
	public synchronized EMConversation getConversation(String userName) {
		return conversationIn(getAllConversations(), userName);
	}

	private static EMConversation conversationIn(Map<String, EMConversation> all, String userName) {
		EMConversation conversation = all.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName);
			all.put(userName, conversation);
		}
		return conversation;
	}

	/** 发出一条消息: 存进双方的会话, 然后回调成功 */
	public void sendMessage(EMMessage msg, EMCallBack callback) {
		// This cannot fail: onSuccess is called at once on the caller's thread, whereas Easemob's
		// sendMessage reports the server's result, including errors through onError.
		saveMessage(msg);
		callback.onSuccess();
	}

	/** 把一条消息 (发出或收到) 存进对方的会话; 自己发出的也投进对方存的与自己的会话 */
	public synchronized void saveMessage(EMMessage msg) {
		if (currentUser == null) return;
		String other = currentUser.equals(msg.getFrom()) ? msg.getTo() : msg.getFrom();
		getConversation(other).getAllMessages().add(msg);
		write(currentUser, conversations);
		if (currentUser.equals(msg.getFrom()) && !currentUser.equals(other)) {
			Map<String, EMConversation> theirs = read(other);
			conversationIn(theirs, currentUser).getAllMessages().add(msg);
			write(other, theirs);
		}
	}

	private void write(String user, Map<String, EMConversation> all) {
		File file = storeFile(user);
		file.getParentFile().mkdirs();
		try (Writer w = new FileWriter(file)) {
			gson.toJson(all, w);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File storeFile(String user) {
		return context.getDatabasePath("em_" + user + ".json");
	}

	/** 在后台线程用 HTTP 把文件下载到 localPath, 回调也在后台线程 */
	public void downloadFile(final String remoteUrl, final String localPath, final Map<String, String> headers,
			final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(remoteUrl).openConnection();
					if (headers != null) {
						for (Map.Entry<String, String> h : headers.entrySet()) {
							conn.setRequestProperty(h.getKey(), h.getValue());
						}
					}
					int code = conn.getResponseCode();
					if (code >= 300) {
						callback.onError(code, conn.getResponseMessage());
						return;
					}
					long total = conn.getContentLength();
					File file = new File(localPath);
					if (file.getParentFile() != null) file.getParentFile().mkdirs();
					try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
						byte[] buf = new byte[8192];
						long done = 0;
						int n, percent = -1;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							if (total > 0 && done * 100 / total != percent) {
								percent = (int) (done * 100 / total);
								callback.onProgress(percent, null);
							}
						}
					}
					callback.onSuccess();
				} catch (Exception e) {
					callback.onError(-1, e.toString());
				}
			}
		}).start();
	}
}
