/*
 * Shows the message screen with its layout and title; nothing else is set up.
 */
package com.syravan.thermometer.act;

import android.os.Bundle;

import com.syravan.thermometer.R;
import com.syravan.thermometer.base.BleBaseActivity;

public class MessageActivity extends BleBaseActivity {
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message);
		setTitle(R.string.message);
    }
}
