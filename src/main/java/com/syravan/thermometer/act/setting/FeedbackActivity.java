/*
 * Feedback screen. Tapping the "more" text opens HtmlActivity on a fixed FAQ web page, titled with
 * the localized FAQ string.
 */
package com.syravan.thermometer.act.setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.galridor.common.base.HtmlActivity;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

/**
 * 问题反馈
 */

public class FeedbackActivity extends BleBaseActivity {
	private TextView moreText;
	private TextView emailText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.temp_feedback);
		setTitle(R.string.question_feedback);
		moreText = (TextView)findViewById(R.id.more_tv);
		moreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Passes the localized FAQ title and a fixed web address to HtmlActivity as the
				// "title" and "url" extras.
				Intent intent = new Intent(FeedbackActivity.this, HtmlActivity.class);
				intent.putExtra("title",FeedbackActivity.this.getResources().getString(R.string.faq));
				intent.putExtra("url","http://mp.weixin.qq.com/s?__biz=BIZ_ID_PLACEHOLDER&mid=MID_PLACEHOLDER&idx=1&sn=SN_PLACEHOLDER&scene=0#wechat_redirect");
				startActivity(intent);
			}
		});
		emailText = (TextView)findViewById(R.id.email_text2);
		if(!TextUtils.isEmpty("")){
			emailText.setText("");
		}
	}
}
