/*
 * Shows a menu of three list items under the data title and opens one detail screen for each.
 * onCreateView lets BaseFragment build the frame, sets this fragment's layout and title, and then
 * calls initViews, which looks up the items and makes this fragment their shared click listener.
 * onClick maps the clicked view's id to the activity to start.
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
import com.syravan.thermometer.act.data.NursingdetailActivity;
import com.syravan.thermometer.act.data.TakingdetailActiviy;
import com.syravan.thermometer.act.data.TemperaturecurveActivity;
import com.syravan.thermometer.base.BaseFragment;

public class DataFragment extends BaseFragment implements OnClickListener {

	/**
	 * 温度曲线
	 */
	private ListItem temperatureCurveItem;

	/**
	 * 护理记录
	 */
	private ListItem nursingDetailItem;

	/**
	 * 服用详情
	 */
	private ListItem takingDetailItem;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base class supplies the root view that initViews searches for the item ids, so it
		// has to exist before the lookups.
		View contentView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.temp_data);
		setTitle(R.string.data);
		initViews(contentView);
		return contentView;
	};

	/** 初始化视图 */
	public void initViews(View contentView) {
		temperatureCurveItem = (ListItem) contentView.findViewById(R.id.temperature_curve_rl);
		nursingDetailItem = (ListItem) contentView.findViewById(R.id.nursing_detail_rl);
		takingDetailItem = (ListItem) contentView.findViewById(R.id.taking_detail_rl);
		// 设置监听
		temperatureCurveItem.setOnClickListener(this);
		nursingDetailItem.setOnClickListener(this);
		takingDetailItem.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Stays null for any view id with no case below, so such a click starts nothing.
		Intent intent = null;
		switch (v.getId()) {
		// 温度曲线
		case R.id.temperature_curve_rl:
			intent = new Intent(getActivity(), TemperaturecurveActivity.class);
			break;
		// 护理记录
		case R.id.nursing_detail_rl:
			intent = new Intent(getActivity(), NursingdetailActivity.class);
			break;
		// 服用详情
		case R.id.taking_detail_rl:
			intent = new Intent(getActivity(), TakingdetailActiviy.class);
			break;
		}
		if (intent != null) {
			startActivity(intent);
		}
	}

}
