/*
 * Decides whether today is bookable. It maps the current weekday to three slot numbers and checks
 * whether any of them appears in a comma-separated list. It returns the first fixed message on a
 * match and the second on no match or empty input.
 */
package com.calrobex.aibang.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class ArrayTimeUtil {

	private static ArrayTimeUtil entity = new ArrayTimeUtil();

	private static HashMap<String, List<Integer>> hashMap = new HashMap<String, List<Integer>>();

	public String isKY(String arryTime) {
		if (!TextUtils.isEmpty(arryTime)) {
			// Rebuilds the shared static table on every call, overwriting each key with the same
			// values.
			getMap();
			Calendar cal = Calendar.getInstance();
			int i = cal.get(Calendar.DAY_OF_WEEK);
			// Calendar numbers Sunday as 1. Moving it to 8 makes keys 2 to 8 run from Monday to
			// Sunday.
			if (i == 1) {
				i = 8;
			}

			String[] ss = arryTime.split(",");
			List<Integer> li = hashMap.get("" + i);
			for (int a = 0; a < li.size(); a++) {
				int m = li.get(a);
				for (int b = 0; b < ss.length; b++) {
					String n = ss[b];
					// Slots are compared as text. On a Wednesday (key 4), li is [7, 8, 9], so
					// "3,8" matches on 8, while " 8" with a space would not match.
					if ((m + "").equals(n)) {
						return "今天可约";
					}
				}
			}
			return "今天不约";
		} else {
			return "今天不约";
		}
	}

	/**
	 * Key n gets slots 3(n-2)+1 to 3(n-2)+3. For example, key 2 gets 1 to 3 and key 8 gets 19 to
	 * 21.
	 */
	private void getMap() {
		List<Integer> list = new ArrayList<Integer>();
		list.add(1);
		list.add(2);
		list.add(3);

		hashMap.put("2", list);

		List<Integer> list1 = new ArrayList<Integer>();
		list1.add(4);
		list1.add(5);
		list1.add(6);
		hashMap.put("3", list1);

		List<Integer> list2 = new ArrayList<Integer>();
		list2.add(7);
		list2.add(8);
		list2.add(9);
		hashMap.put("4", list2);

		List<Integer> list3 = new ArrayList<Integer>();
		list3.add(10);
		list3.add(11);
		list3.add(12);
		hashMap.put("5", list3);

		List<Integer> list4 = new ArrayList<Integer>();
		list4.add(13);
		list4.add(14);
		list4.add(15);
		hashMap.put("6", list4);

		List<Integer> list5 = new ArrayList<Integer>();
		list5.add(16);
		list5.add(17);
		list5.add(18);
		hashMap.put("7", list5);

		List<Integer> list6 = new ArrayList<Integer>();
		list6.add(19);
		list6.add(20);
		list6.add(21);
		hashMap.put("8", list6);

	}
}
