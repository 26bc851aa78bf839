/*
 * Wraps each screen in a shared frame with a title bar. onCreate installs the base layout, and the
 * overridden setContentView then inflates a subclass layout into the base content area instead of
 * replacing the window content. Subclasses must call super.onCreate before setContentView or
 * setTitle, because both rely on views found there.
 */
package com.syravan.thermometer.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syravan.thermometer.R;

/**
 * 基础界面
 * 
 */
public class BaseActivity extends ParentActivity {

	ActivityHelper helper;
	private FrameLayout leftFrame;
	private FrameLayout rightFrame;
	private TextView titleText;
	private ImageView rightImage;

	public void setTitleText(String text) {
		titleText.setText(text);
	}

	private	RelativeLayout topLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the platform method directly so that the base frame is not routed through the
		// override below.
		super.setContentView(R.layout.activity_base);
		leftFrame = (FrameLayout) findViewById(R.id.baseLeftFrameLayout);
		rightFrame = (FrameLayout) findViewById(R.id.baseRightFrameLayout);
		titleText = (TextView) findViewById(R.id.baseTitle);
		rightImage = (ImageView) findViewById(R.id.baseRightImageView);
		topLayout= (RelativeLayout) findViewById(R.id.topLayout);
		leftFrame.setOnClickListener(new LeftClickListener(BaseActivity.this));
		rightFrame.setOnClickListener(new RightClickListener(BaseActivity.this));
		// The right button is hidden by default.
		rightFrame.setVisibility(View.GONE);
	}

	@Override
	public void setContentView(int resId) {
		// With a null parent, the layout's own root params are ignored and the full-size params
		// below replace them. Each call adds another child, so calling it twice stacks two
		// layouts.
		View layout = LayoutInflater.from(BaseActivity.this).inflate(resId,
				null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, // 设置布局管理器的宽度
				RelativeLayout.LayoutParams.FILL_PARENT); // 设置布局管理器的高度
		RelativeLayout baseContentLayout = (RelativeLayout) findViewById(R.id.baseContentLayout);
		baseContentLayout.addView(layout,params);
	}

	@Override
	public void setTitle(int titleId) {
		// Sets the text of the custom title bar rather than the platform title.
		titleText.setText(titleId);

	}

}
