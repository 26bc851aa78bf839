/*
 * Shows the expand menu of list items and starts the matching activity when one is tapped.
 * onCreateView builds the frame through BaseFragment, sets the layout and title, and calls
 * initViews, which binds the items and makes this fragment their click listener. On every resume,
 * onResume checks the device locale and removes two of the items when the locale's country does
 * not contain CN.
 */
package com.syravan.thermometer.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import cn.galridor.common.view.ListItem;

import com.syravan.thermometer.R;
import com.syravan.thermometer.act.expand.AntipyreticsActivity;
import com.syravan.thermometer.act.expand.PhysicalCoolingActivity;
import com.syravan.thermometer.act.expand.SetReminderActivity;
import com.syravan.thermometer.base.BaseFragment;

public class ExpandFragment extends BaseFragment implements OnClickListener {

	/**
	 * 设置提醒
	 */
	private ListItem setMedicineItem;

	/**
	 * 物理降温
	 */
	private ListItem physicalCoolingItem;

	/**
	 * 退烧药
	 */
	private ListItem antipyreticsItem;

	/**
	 * 小儿医生
	 */
	private ListItem pediatricianItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// initViews looks up the item ids inside the root view supplied by the base class.
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.temp_expand);
		setTitle(R.string.expand);
		initViews(contentView);
		return contentView;
	}

	/** 初始化视图 */
	public void initViews(View contentView) {
		setMedicineItem = (ListItem) contentView.findViewById(R.id.set_medicine_rl);
		physicalCoolingItem = (ListItem) contentView.findViewById(R.id.physical_cooling_rl);
		antipyreticsItem = (ListItem) contentView.findViewById(R.id.antipyretics_rl);
		pediatricianItem = (ListItem) contentView.findViewById(R.id.a_pediatrician_rl);
		// 设置监听
		setMedicineItem.setOnClickListener(this);
		physicalCoolingItem.setOnClickListener(this);
		antipyreticsItem.setOnClickListener(this);
		pediatricianItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// An id with no matching case leaves this null, so no activity starts.
		Intent intent = null;
		switch (v.getId()) {
		// 设置提醒
		case R.id.set_medicine_rl:
			intent = new Intent(getActivity(), SetReminderActivity.class);
			break;
		// 物理降温
		case R.id.physical_cooling_rl:
			intent = new Intent(getActivity(), PhysicalCoolingActivity.class);
			break;
		// 退烧药
		case R.id.antipyretics_rl:
			intent = new Intent(getActivity(), AntipyreticsActivity.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** 非中国地区隐藏物理降温和退烧药 */
	@Override
	public void onResume() {
		super.onResume();
		// The country is upper-cased before the substring test, so a lower-case code still
		// matches. An empty country does not contain CN, so the items are hidden. Nothing here
		// shows them again, so once hidden they stay hidden and unclickable for this view.
		if(!getResources().getConfiguration().locale.getCountry().toUpperCase().contains("CN")){
			physicalCoolingItem.setVisibility(View.GONE);
			antipyreticsItem.setVisibility(View.GONE);
			physicalCoolingItem.setClickable(false);
			antipyreticsItem.setClickable(false);
		}
	}
}
