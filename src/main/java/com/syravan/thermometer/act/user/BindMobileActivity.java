/*
 * Collects a phone number, country dial code and verification code for binding a mobile number.
 * The send-code link starts a 60-second countdown on a Timer whose ticks hop to the UI thread. The
 * country link opens a picker whose choice comes back through onActivityResult, and the OK button
 * checks the inputs and the network. Messages for failed checks are shown as a toast at the end of
 * onClick.
 */
package com.syravan.thermometer.act.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.galridor.common.base.BaseActivity;
import cn.galridor.common.util.NetUtil;

import com.galridor.country.CountryPageActivity;
import com.syravan.thermometer.R;

import java.util.Timer;
import java.util.TimerTask;

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {
    private TextView okButton;
    private TextView sendCodeTv;
    private EditText codeEt;
    private EditText phoneEt;
    private TextView countryTv;
    String phoneNumber = "";
    /**
     * Dial code with its leading plus; replaced when the country picker returns a choice.
     */
    private String countryCode = "+86";
    private int countdownSeconds;
    /**
     * One Timer per screen; onDestroy cancels it, and after that no countdown can be scheduled on
     * it.
     */
    private Timer timer = new Timer();
    private TimerTask countdownTask;

    private void startCountdown(final int duration) {
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each tick shows the remaining seconds and then decrements. With duration
                        // 60 the ticks show 60 down to 1, one second apart, and the 61st tick, 60
                        // seconds after the start, restores the link and cancels the task.
                        if (countdownSeconds <= 0) {
                            sendCodeTv.setEnabled(true);
                            sendCodeTv.setTextColor(getResources().getColor(R.color.colorPrimary));
                            sendCodeTv.setText(R.string.get_code);
                            // Cancelling the task stops further ticks but keeps the Timer alive,
                            // so a later click can schedule a new task on it.
                            countdownTask.cancel();
                        } else {
                            sendCodeTv.setText(countdownSeconds + getString(R.string.s));
                        }
                        countdownSeconds--;
                    }
                });
            }
        };
        // Set before scheduling because the first tick runs with zero delay.
        countdownSeconds = duration;
        timer.schedule(countdownTask, 0, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_bind_mobile);
        setTitle(R.string.bind_phone);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the countdown's timer thread with the screen.
        timer.cancel();
    }

    public void initViews() {
        okButton = (TextView) findViewById(R.id.ok_btn);
        sendCodeTv = (TextView) findViewById(R.id.send_code_tv);
        okButton.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        phoneEt = (EditText) findViewById(R.id.login_name_et);
        codeEt = (EditText) findViewById(R.id.code_et);
        countryTv = (TextView) findViewById(R.id.country_tv);
        countryTv.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 matches the picker launch in onClick. Result code 0x01 with a "country"
        // array means a choice was made: its first element is displayed, and its second is the
        // code without the plus.
        if (requestCode == 0) {
            if (resultCode == 0x01) {
                String[] country = data.getStringArrayExtra("country");
                countryCode = "+" + country[1];
                countryTv.setText(country[0] + "  " + "+" + country[1]);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        String phone = null;
        String code = null;
        // Stays 0 unless a check fails; only a nonzero id produces a toast below.
        int tipId = 0;
        switch (v.getId()) {
            case R.id.country_tv:
                startActivityForResult(new Intent(this, CountryPageActivity.class), 0);
                break;
            case R.id.ok_btn:
                phone = phoneEt.getText().toString().trim();
                code = codeEt.getText().toString().trim();
                // Empty fields are checked before connectivity, so an empty field is reported even
                // when there is no network.
                if (phone.equals("") || code.equals("")) {
                    tipId = R.string.input_phone_code;
                } else if (!NetUtil.isNetworkAvailable(this)) {
                    tipId = R.string.no_net_str;
                }
                break;
            case R.id.send_code_tv:
                phone = phoneEt.getText().toString().trim();
                if (phone.equals("")) {
                    tipId = R.string.input_phone;
                } else {
                    // Disabled and greyed before the countdown starts, so it cannot be clicked
                    // again until the countdown re-enables it.
                    sendCodeTv.setEnabled(false);
                    sendCodeTv.setTextColor(Color.parseColor("#ff808080"));
                    startCountdown(60);
                }
                break;
        }

        if (tipId != 0) {
            Toast.makeText(this, tipId, Toast.LENGTH_SHORT).show();
        }
    }
}
