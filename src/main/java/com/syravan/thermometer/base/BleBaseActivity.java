/*
 * Gives BLE-aware activities a shared frame with a title bar, a back button and a right-side
 * image, and places each subclass layout inside that frame's content area. onCreate must run
 * first: it installs the frame and looks up the bar views that setTitle, setRightImage,
 * setRightClickListener and the overridden setContentView all rely on.
 */
package com.syravan.thermometer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravan.thermometer.R;

public class BleBaseActivity extends BleParentActivity {
	/**
	 * The title of the activity
	 */
	private TextView titleView;

	/**
	 * The back button in the activity.
	 */
	private ImageView backImageView;

	/**
	 * manage the right button info.
	 */
	private TextView rightTextView;
	private ImageView rightImageView;

	/**
	 * The layout of the top in the activity.
	 */
	private RelativeLayout topLayout;

	public void setRightClickListener(View.OnClickListener listener) {
		
		rightImageView.setOnClickListener(listener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the parent implementation directly, because this class's own setContentView
		// inserts into the frame instead of replacing the whole screen.
		super.setContentView(R.layout.comm_activity_base);

		titleView = (TextView) findViewById(R.id.title);
		rightTextView = (TextView) findViewById(R.id.rightTextView);
		rightImageView = (ImageView) findViewById(R.id.rightImageView);
		topLayout = (RelativeLayout) findViewById(R.id.top_rl);
		backImageView = (ImageView) findViewById(R.id.backImageView);
		backImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BleBaseActivity.this.finish();
			}

		});

	}

	public void setRightImage(int id) {
		rightImageView.setImageResource(id);
		rightImageView.setVisibility(View.VISIBLE);
	}

	@Override
	public void setContentView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout contentLayout = (LinearLayout) this.findViewById(R.id.layout_content);
		View childView = inflater.inflate(layoutId, null);
		// Each call appends another child to layout_content; content added by an earlier call is
		// not removed.
		contentLayout.addView(childView, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
	}

	@Override
	public void setTitle(int strid) {
		titleView.setText(strid);
	}

}
