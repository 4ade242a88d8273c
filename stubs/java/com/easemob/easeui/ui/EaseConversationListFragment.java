// 环信 EaseUI 的替身 (stand-in for com.easemob.easeui.ui.EaseConversationListFragment)
// 列出当前登录用户的单聊会话 (最近的在上), 点一项交给 EaseConversationListItemClickListener
package com.easemob.easeui.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EaseConversationListFragment extends Fragment {
	private ListView listView;
	private List<EMConversation> conversations = new ArrayList<EMConversation>();
	private EaseConversationListItemClickListener listItemClickListener;

	public interface EaseConversationListItemClickListener {
		void onListItemClicked(EMConversation conversation);
	}

	public void setConversationListItemClickListener(EaseConversationListItemClickListener listener) {
		listItemClickListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Builds a bare ListView in code, unlike EaseUI, whose fragment inflates its own layout
		// with a title bar and search box.
		listView = new ListView(getActivity());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (listItemClickListener != null) {
					listItemClickListener.onListItemClicked(conversations.get(position));
				}
			}
		});
		return listView;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** 重新读取会话列表 */
	public void refresh() {
		if (listView == null) return;
		conversations.clear();
		for (EMConversation c : EMChatManager.getInstance().getAllConversations().values()) {
			if (c.getLastMessage() != null) conversations.add(c);
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		EaseUI.EaseUserProfileProvider provider = EaseUI.getInstance().getUserProfileProvider();
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (EMConversation c : conversations) {
			EaseUser user = provider == null ? null : provider.getUser(c.getUserName());
			EMMessage last = c.getLastMessage();
			Map<String, String> row = new HashMap<String, String>();
			row.put("nick", user != null && user.getNick() != null ? user.getNick() : c.getUserName());
			row.put("msg", last.getType() == EMMessage.Type.FILE ? "[文件] " + last.getFileBody().getFileName() : last.getText());
			rows.add(row);
		}
		// Each row shows only the nickname and the last message text, without the avatar, time and
		// unread count that EaseUI's rows show.
		listView.setAdapter(new SimpleAdapter(getActivity(), rows, android.R.layout.simple_list_item_2,
				new String[] { "nick", "msg" }, new int[] { android.R.id.text1, android.R.id.text2 }));
	}
}
