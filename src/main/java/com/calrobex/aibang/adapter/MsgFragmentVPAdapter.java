/*
 * Supplies a caller-built list of fragments to a ViewPager, one page per fragment in list order.
 * FragmentPagerAdapter attaches them through the given FragmentManager.
 */
package com.calrobex.aibang.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 消息页(聊天/系统消息)的ViewPager适配器
 */
public class MsgFragmentVPAdapter extends FragmentPagerAdapter {
	private List<Fragment> list;

	public MsgFragmentVPAdapter(FragmentManager fm, List<Fragment> list) {
		super(fm);
		this.list = list;
	}

	@Override
	public Fragment getItem(int position) {
		return list.get(position);
	}

	@Override
	public int getCount() {
		// A null list gives zero pages.
		return list == null ? 0 : list.size();
	}
}
