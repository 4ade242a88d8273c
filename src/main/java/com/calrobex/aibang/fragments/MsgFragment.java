package com.calrobex.aibang.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calrobex.aibang.R;
import com.calrobex.aibang.adapter.MsgFragmentVPAdapter;
import com.calrobex.aibang.hx.ChatActivity;
import com.calrobex.aibang.push.db.DBUtil;
import com.calrobex.aibang.utils.L;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.ui.EaseConversationListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Two pages: 0 is the chat conversation list, 1 is system messages. The RadioGroup and the
 * ViewPager each drive the other.
 */
public class MsgFragment extends BaseFragment {

	private View parentView;
	// viewpage 对应的fm
	private List<Fragment> fragments;
	private ViewPager vpage_msg;
	private Fragment systemMsgFragment;
	private EaseConversationListFragment conversationListFragment;

	private RadioGroup rgroup_type;
	private RadioButton rbtn_user_msg, rbtn_system_msg;
	private int unReadNum=0;
	// vp适配器
	private MsgFragmentVPAdapter vpAdapter;
	private TextView circle_show;
	
	private MsgClick click;
	
	
	public List<Fragment> getFragments(){
		return fragments;
	}

	public EaseConversationListFragment getEaseConversationListFragment(){
		return conversationListFragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		parentView = inflater.inflate(R.layout.fragment_msg, container, false);
		// initView must run first. The later steps use the views it finds, and setCircleImage
		// needs circle_show.
		initView();
		initEvent();
		initData();
		setCircleImage();
		return parentView;

	}

	private void initData() {
		fragments = new ArrayList<Fragment>();
		
		systemMsgFragment = new SystemMsgFragment();
		conversationListFragment = new EaseConversationListFragment();
		conversationListFragment.setConversationListItemClickListener(new EaseConversationListFragment.EaseConversationListItemClickListener() {
            @Override
            public void onListItemClicked(EMConversation conversation) {
            	ChatActivity.actionStart(getActivity(), conversation.getUserName());
            }
        });
		
		
		Bundle bundle=new Bundle();
		bundle.putInt("count", 5);
		systemMsgFragment.setArguments(bundle);
		
		// Insertion order sets the page indexes 0 and 1 that the radio and page listeners
		// hard-code.
		fragments.add(conversationListFragment);
		fragments.add(systemMsgFragment);
		
		
		vpAdapter = new MsgFragmentVPAdapter(getActivity().getSupportFragmentManager(),
				fragments);
		vpage_msg.setAdapter(vpAdapter);
	}

	/**
	 * Any broadcast with action "MainActivity" refreshes the unread dot.
	 */
	private BroadcastReceiver mainBroadcastReceiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			setCircleImage();
		}
	};
	
	public void setCircleImage() {
		// The dot shows only for an unread count above 0.
		unReadNum=DBUtil.getInstance(getActivity()).getUnreadNum();
		if(unReadNum>0){
			circle_show.setVisibility(View.VISIBLE);
		}else{
			circle_show.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Recounted on each resume, since messages can be read while this page is hidden.
		unReadNum=DBUtil.getInstance(getActivity()).getUnreadNum();
		if(unReadNum>0){
			circle_show.setVisibility(View.VISIBLE);
		}else{
			circle_show.setVisibility(View.GONE);
		}
	}

	private class MsgClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			}
			
		}
		
	}
	
	private void initEvent() {
		
		click=new MsgClick();
		rgroup_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbtn_user_msg:
					// Skips setCurrentItem when the page is already shown, for example when the
					// radio change came from onPageSelected.
					if (vpage_msg.getCurrentItem() != 0)
						vpage_msg.setCurrentItem(0);
					L.i("msgfragemnt", "rbtn_user_msg scroll");
					break;
				case R.id.rbtn_system_msg:
					if (vpage_msg.getCurrentItem() != 1)
						vpage_msg.setCurrentItem(1);
					L.i("msgfragemnt", "rbtn_system_msg scroll");
					break;

				}
			}
		});
		
		
		vpage_msg.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0)
					rbtn_user_msg.setChecked(true);
				else
					rbtn_system_msg.setChecked(true);

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
	}

	private void initView() {
		vpage_msg = (ViewPager) parentView.findViewById(R.id.vpage_msg);
		rgroup_type = (RadioGroup) parentView.findViewById(R.id.rgroup_type);
		circle_show = (TextView) parentView.findViewById(R.id.circle_show);
		
		rbtn_user_msg = (RadioButton) parentView.findViewById(R.id.rbtn_user_msg);
		rbtn_system_msg = (RadioButton) parentView.findViewById(R.id.rbtn_system_msg);
		
		// Registered here, in onCreateView, and unregistered in onDestroy.
		IntentFilter intentFilter=new IntentFilter("MainActivity");
		intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
		getActivity().registerReceiver(mainBroadcastReceiver, intentFilter);
		
	}	

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(mainBroadcastReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with this code are passed straight to the system-message page. All results also
		// go to super.
		if(requestCode==SystemMsgFragment.REQUEST_MESSAGE_LIST){
			systemMsgFragment.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
