/*
 * Backs the connect screen's device list with rows from equipment_item.
 */
package com.syravan.thermometer.act;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.model.BleDevice;

import java.util.List;

/**
 * The devices found by the scan, a row with its name each.
 */
class DeviceListAdapter extends ArrayAdapter<BleDevice> {
	DeviceListAdapter(Context context, ConnectingequipmentActivity activity, List<BleDevice> devices) {
		super(context, R.layout.equipment_item, R.id.device_name, devices);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base call inflates the row and fills device_name from the item's toString. The next
		// line replaces that text with the device name.
		View row = super.getView(position, convertView, parent);
		((TextView) row.findViewById(R.id.device_name)).setText(getItem(position).getBleName());
		return row;
	}
}
