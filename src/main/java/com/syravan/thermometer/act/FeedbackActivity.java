/*
 * Shows the feedback screen and attaches a click listener to its web-link text.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;
import android.widget.TextView;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class FeedbackActivity extends BleBaseActivity {
	private TextView webLink ;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        setTitle(R.string.question_feedback);
        webLink = (TextView)findViewById(R.id.tv_web);
        webLink.setOnClickListener(new WebLinkClickListener(this));
	}
}
