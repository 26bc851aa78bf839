/*
 * Adapts a list of strings for an AdapterView, showing each string in the groupItem TextView of a
 * bell_list_item row; each row's item id is its position.
 */
package com.syravan.thermometer.act;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syravan.thermometer.R;

import java.util.List;

public class BellListAdapter extends BaseAdapter{

	private Context context;
	private List<String> items;
	
	public BellListAdapter(Context context, List<String> items){
		super();
		this.context = context;
		this.items = items;
	}
	
	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	static class ViewHolder{
		TextView label;
	}

	/**
	 * A row is inflated only when no recycled view is passed in, and its ViewHolder is stored in
	 * the view's tag, so a reused row skips findViewById and only gets the text for position.
	 */
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.bell_list_item, null);
			viewHolder = new ViewHolder();
			view.setTag(viewHolder);
			viewHolder.label = (TextView)view.findViewById(R.id.groupItem);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		viewHolder.label.setText(items.get(position));
		return view;
	}
	
}
