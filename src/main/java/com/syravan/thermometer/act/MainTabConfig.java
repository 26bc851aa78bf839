/*
 * Supplies four parallel arrays for the main tab bar: title string ids, normal icon ids, selected
 * icon ids and the fragment class for each tab. Index i of every array describes the same tab, so
 * adding or moving a tab means editing all four arrays together.
 */
package com.syravan.thermometer.act;

import com.syravan.thermometer.R;
import com.syravan.thermometer.fragment.DataFragment;
import com.syravan.thermometer.fragment.ExpandFragment;
import com.syravan.thermometer.fragment.HomeFragment;
import com.syravan.thermometer.fragment.SettingFragment;

public class MainTabConfig {

	public static int[] getTabTitles() {
		return new int[] { R.string.home, R.string.expand, R.string.data, R.string.setting };
	}

	public static int[] getNormalIcons() {
		return new int[] { R.drawable.home, R.drawable.helper, R.drawable.data, R.drawable.setting};
	}
	
	/**
	 * Icons for the selected state, matched to getNormalIcons by index.
	 */
	public static int[] getSelectedIcons() {
		return new int[] { R.drawable.home_f, R.drawable.helper_f, R.drawable.data_f, R.drawable.setting_f};
	}

	public static Class[] getFragmentClasses() {
		return new Class[] { HomeFragment.class, ExpandFragment.class, DataFragment.class, SettingFragment.class };
	}

}
