/*
 * Settings screen fragment. It binds to the BLE service when created, builds its rows when the
 * view is created, and on each resume refreshes the user's avatar, name and age, the battery gauge
 * and the temperature unit switch. Tapping a row opens the matching activity through onClick. The
 * unit switch saves the chosen unit as 1 or 0 and, when the bound service reports a connection,
 * writes a unit command chosen by BLEService.deviceType. The service reference arrives
 * asynchronously, so the switch handler checks it for null, and onDestroy releases what onCreate
 * registered.
 */
package com.syravan.thermometer.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.util.BitmapFiles;
import cn.galridor.common.view.BatteryView;
import cn.galridor.common.view.CircleImageView;
import cn.galridor.common.view.ListItem;
import cn.galridor.model.User;

import com.syravan.thermometer.DebugFlags;
import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.BabyViewActivity;
import com.syravan.thermometer.act.setting.AboutActivity;
import com.syravan.thermometer.act.setting.AlarmTempActivity;
import com.syravan.thermometer.act.setting.AlarmsetActivity;
import com.syravan.thermometer.act.setting.BrandActivity;
import com.syravan.thermometer.act.setting.ConnectingequipmentActivity;
import com.syravan.thermometer.act.setting.DirectionsforuseActivity;
import com.syravan.thermometer.act.setting.FeedbackActivity;
import com.syravan.thermometer.act.setting.MessageActivity;
import com.syravan.thermometer.base.BaseFragment;
import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.ble.BleServiceManager;

import java.util.Calendar;

public class SettingFragment extends BaseFragment implements View.OnClickListener {
    /**
     * 这个是设置界面Fragment
     */
    /*用于记录 电量值*/
    int batteryLevel = BLEService.batteryLevel;

    /*电量view*/
    private BatteryView batteryView;

    /**
     * 闹钟设置
     */
    private ListItem alarmSettingItem;

    /**
     * 连接设备
     **/
    private ListItem connectingEquipmentItem;

    /**
     * 问题反馈
     **/
    private ListItem feedbackItem;

    /**
     * 温度校正
     **/
    private ListItem alarmCorrectionItem;

    /**
     * 关于界面
     **/
    private ListItem aboutItem;

    /**
     * 品牌
     **/
    private ListItem brandItem;

    /**
     * 使用说明
     **/
    private ListItem useInstructionsItem;

    /**
     * 消息
     **/
    private ListItem messageItem;

    private CheckBox toggleCheckBox;
    /**
     * Hidden, together with the divider line, when the screen has a back button; otherwise tapping
     * it opens BabyViewActivity.
     */
    private RelativeLayout userLayout;
    private CircleImageView avatarView;
    private TextView nameView;

    private TextView birthdayView;
    /**
     * This stays null until the bind started in onCreate() reports a connection, so every use must check
     * it for null.
     */
    public BLEService bleService = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initViews runs after setContentLayout so that its findViewById calls on the returned
        // layout can reach the rows of temp_setting.
        View layout = super.onCreateView(inflater, container,
                savedInstanceState);
        setContentLayout(R.layout.temp_setting);
        setTitle(R.string.setting);
        initViews(layout);
        return layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The callback only stores the service. Nothing may assume the service is available when
        // onCreate() returns.
        BleServiceManager.getInstance().register(getActivity());
        BleServiceManager.getInstance().bindService(BLEService.class, new BleServiceManager.ServiceCallback() {
            @Override
            public void onConnected(BLEService service) {
                bleService = service;
            }
        });
    }

    private void loadUserInfo() {
        // Called from onResume, so the avatar, name and age are read again each time the screen
        // becomes visible, which picks up edits made in other screens.
        BaseApplication baseApplication = (BaseApplication) getActivity().getApplication();
        User currentUser = baseApplication.getCurrentUser();
        // The avatar file name is built from the user id. When there is no user or no drawable
        // loads, the default baby picture is shown instead.
        Drawable avatar = null == currentUser ? null : BitmapFiles.loadDrawable(getActivity(), "Galridor", "head_portrait_"
                + currentUser.getId());

        if (null != avatar) {
            avatarView.setImageDrawable(avatar);
        } else {
            avatarView.setImageResource(R.drawable.baby_def);
        }
        if (null != currentUser) {
            String nickName = currentUser.getNickName();
            nameView.setText(nickName);
            String birthday = currentUser.getYear() + "-" + currentUser.getMonth() + "-" + currentUser.getDay();
            // 获取当前年月日
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);// 从0开始计算
            int currentDay = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

            // Both counts are months since year zero. Calendar.MONTH starts at 0, so 1 is added
            // here, while the stored birth month is parsed and used as is.
            int currentMonthCount = currentYear * 12 + currentMonth + 1;//当前月

            String birthDayString = "";
            // If the stored year or month is not a number, parsing throws before anything is
            // appended, so the age label is set to an empty string.
            try {
                // 获取宝宝出生年月
                int birthYear = Integer.parseInt(currentUser.getYear());
                int birthMonth = Integer.parseInt(currentUser.getMonth());

                int birthMonthCount = birthYear * 12 + birthMonth;//宝宝出生到现在的整月份
                //宝宝当前年龄所属月份
                int totalMonth = currentMonthCount - birthMonthCount;

                // Integer division splits the month difference. For example, 14 gives year 1 and
                // month 2, shown as "1" + year text + "2" + month text; 12 gives only "1" + year
                // text; 5 gives "5" + month text.
                int year = totalMonth / 12;

                int month = totalMonth % 12;

                if (year > 0) {
                    birthDayString += year + getResources().getString(R.string.year);
                }

                // Replacing the text instead of appending drops a "0 months" part after whole
                // years. With year 0 the month count is always shown, even when it is 0.
                if (month == 0 && year > 0) {
                    birthDayString = year + getResources().getString(R.string.year);
                } else {
                    birthDayString += month + getResources().getString(R.string.month);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            birthdayView.setText(birthDayString);
        }

    }

    /**
     * Looks up every row by id and routes its clicks to this fragment's onClick. It must run
     * before onResume, which uses avatarView, nameView, birthdayView, toggleCheckBox and
     * batteryView.
     */
    public void initViews(View view) {
        userLayout = (RelativeLayout) view.findViewById(R.id.user_rl);
        userLayout.setOnClickListener(this);
        if (hasBackButton()) {
            userLayout.setVisibility(View.GONE);
            view.findViewById(R.id.line_view).setVisibility(View.GONE);
        }
        avatarView = (CircleImageView) view.findViewById(R.id.ico_civ);
        nameView = (TextView) view.findViewById(R.id.cup_name_txt);
        birthdayView = (TextView) view.findViewById(R.id.birthday);
        useInstructionsItem = (ListItem) view.findViewById(R.id.use_instructions_rl);
        useInstructionsItem.setOnClickListener(this);
        feedbackItem = (ListItem) view.findViewById(R.id.question_feedback_rl);
        aboutItem = (ListItem) view.findViewById(R.id.about_rl);
        brandItem = (ListItem) view.findViewById(R.id.brand_rl);
        alarmSettingItem = (ListItem) view.findViewById(R.id.alarm_setting_rl);
        alarmSettingItem.setOnClickListener(this);
        connectingEquipmentItem = (ListItem) view.findViewById(R.id.connecting_equipment_iv);
        connectingEquipmentItem.setOnClickListener(this);
        alarmCorrectionItem = (ListItem) view.findViewById(R.id.alarm_correction_rl);
        alarmCorrectionItem.setOnClickListener(this);
        messageItem = (ListItem) view.findViewById(R.id.message_rl);
        messageItem.setOnClickListener(this);
        feedbackItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
        brandItem.setOnClickListener(this);
        batteryView = (BatteryView) view.findViewById(R.id.batteryView);
        toggleCheckBox = (CheckBox) view
                .findViewById(R.id.mTogBtn);
        // The listener runs when the user taps the switch and also when onResume calls setChecked
        // with a different state. Restoring the saved preference can therefore write the unit
        // command to a connected device.
        toggleCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    ThermUtils.saveTemperatureUnit(getActivity(), 1);
                    // The preference is saved before this check, so the unit changes even when no
                    // service is bound or no device is connected.
                    if (bleService != null && bleService.isConnected()) {
                        // The command depends on deviceType. For any other than 0 or 1, nothing is
                        // written to the device.
                        if (BLEService.deviceType == 1) {
                            bleService.writeData("0");
                        } else if (BLEService.deviceType == 0) {
                            bleService.writeData("564301");
                        }
                    }
                } else {
                    ThermUtils.saveTemperatureUnit(getActivity(), 0);
                    if (bleService != null && bleService.isConnected()) {
                        if (BLEService.deviceType == 1) {
                            bleService.writeData("1");
                        } else if (BLEService.deviceType == 0) {
                            bleService.writeData("564300");
                        }
                    }
                }


            }
        });

    }

    /**
     * Each case maps a row id to its activity. An id without a case leaves intent null, and
     * nothing starts.
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.alarm_setting_rl:
                intent = new Intent(getActivity(), AlarmsetActivity.class);
                break;

            case R.id.connecting_equipment_iv:
                intent = new Intent(getActivity(), ConnectingequipmentActivity.class);
                break;

            case R.id.alarm_correction_rl:
                intent = new Intent(getActivity(), AlarmTempActivity.class);
                break;

            case R.id.about_rl:
                intent = new Intent(getActivity(), AboutActivity.class);
                break;

            case R.id.question_feedback_rl:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                break;

            case R.id.use_instructions_rl:
                intent = new Intent(getActivity(), DirectionsforuseActivity.class);
                break;

            case R.id.message_rl:
                intent = new Intent(getActivity(), MessageActivity.class);
                break;
            case R.id.user_rl:
                intent = new Intent(getActivity(), BabyViewActivity.class);
                break;
            case R.id.brand_rl:
                intent = new Intent(getActivity(), BrandActivity.class);
                break;
            default:
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();
        // The static battery level is read again on each resume; this fragment updates the gauge
        // only here, not while the screen stays visible.
        batteryLevel = BLEService.batteryLevel;
        int unit = ThermUtils.getIntPref(getActivity(), "temperature_unit");
        // A saved value other than 1 or 0 leaves the switch in its current state and does not fire
        // the listener.
        if (unit == 1) {
            toggleCheckBox.setChecked(true);
        } else if (unit == 0) {
            toggleCheckBox.setChecked(false);
        }

        batteryView.setBattery(batteryLevel);

        // With DebugFlags.logEnabled set, the brand row also gets "acme" through setTitle3.
        if(DebugFlags.logEnabled) {
            brandItem.setTitle3(true, "acme");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is the counterpart of the register and bind done in onCreate().
        BleServiceManager.getInstance().release();
    }
}
