/*
 * Lets the user tick fever-care measures (preset labels or free text), optionally pick an hour and
 * minute, and save them. onClick picks the label text and check icon, then calls toggleRecord to
 * add or remove the entry in records; warm water starts ticked. A confirmed time popup fills
 * drugRecord, whose time replaces every entry's click time when saveRecords writes the entries
 * through DatabaseHelper and starts the CloudService upload, and the upload callback reports the
 * result. The text watcher drops the free-text entry when its field is emptied.
 */
package com.syravan.thermometer.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DrugRecord;
import com.syravan.thermometer.service.CloudService;
import com.syravan.thermometer.ui.utils.PickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Records fever-care measures. Each selected label is kept in records, keyed by its label text,
 * with the time it was clicked; a time picked in the popup replaces it on save.
 */
public class RecordColdActivity extends BleBaseActivity implements TextWatcher,View.OnClickListener{

    // 退热贴药
    private RelativeLayout  feverPatchLayout;
    // 湿敷
    private RelativeLayout  warmWaterLayout;
    // 冰贴
    private RelativeLayout coldCompressLayout;
    // 冰袋
    private RelativeLayout  icePacksLayout;
    // 其他
    private RelativeLayout  otherLayout;

    private TextView timeText, warmWaterText, feverPatchText, coldCompressText, icePacksText;
    private EditText otherEdit;
    private Button saveButton;
    // 湿敷-选中状态
    private ImageView  warmWaterCheck;
    // 退热帖药-选中状态
    private ImageView  feverPatchCheck;
    // 冰帖-选中状态
    private ImageView coldCompressCheck;
    // 冰袋-选中状态
    private ImageView  icePacksCheck;

    private ImageView otherCheck;
    /**
     * Click time for the next record that toggleRecord adds.
     */
    private long lastClickTime;
    /**
     * Text of the last preset clicked; it starts as warm water and becomes drugRecord's drug name
     * when a time is confirmed.
     */
    String selectedOption;
    /**
     * Free-text value from when the other entry was ticked; it is the key removed when the field
     * is emptied.
     */
    String otherText;
    private String selectedTime;
    private Map<String, DrugRecord> records = new HashMap<>();
    /**
     * Null until the popup is confirmed; after that, only its time is used, and it is applied to
     * every record at save.
     */
    private DrugRecord drugRecord;
    /**
     * Built on the first showTimePicker call and reused after that, along with the pickers and
     * buttons below.
     */
    private PopupWindow popupWindow;
    private View popupView;
    private PickerView hourPicker;
    private PickerView minutePicker;
    private Button confirmButton;
    private Button cancelButton;

    /*
     * 处理时间选择组件变化
     */
    private String padTwoDigits(String value) {
        // Left-pads to two characters for display. For example, "7" becomes "07", while "12" and
        // longer values are returned as is.
        if (value.length() < 2)
            value = "0" + value;

        return value;
    }


    /**
     * 标签点击事件
     */
    private void toggleRecord(String name, long time, ImageView check) {
        // Works as a toggle keyed by name. A missing entry is added with the given time and its
        // check shown; an existing one is removed and its check hidden. So clicking fever patch
        // twice leaves no entry, and a second click never updates the first entry's time.
        DrugRecord result = records.get(name);
        if (result == null) {
            check.setVisibility(View.VISIBLE);
            records.put(name, new DrugRecord(time, name));
        } else {
            if (records.get(name) != null) {
                check.setVisibility(View.GONE);
                records.remove(name);
            }
        }
    }

    /**
     * 保存事件
     */
    private void saveRecords() {
        // The progress dialog stays up until the upload callback dismisses it.
        final DialogControl pDialog = new CommDialog();
        pDialog.showProgress(RecordColdActivity.this,getResources().getString(R.string.watting));
        // Every selected record gets the current user id, and the picked time if one was picked,
        // and is saved locally before the upload service is started.
        for (Map.Entry<String, DrugRecord> each : records.entrySet()) {
            // Records are changed in place, so the user id and picked time stay on the map entries
            // after saving.
            DrugRecord record = each.getValue();
            record.setUserId(user.getId());
            if (drugRecord != null) {
                record.setTime(drugRecord.getTime());
            }
            DatabaseHelper.getInstance(this).saveNursingRecord(record);
        }

        // The op extra tells the service which upload to run.
        Intent intent = new Intent(this, CloudService.class);
        intent.putExtra("op", "upload_cold_data");
        startService(intent);
        // Any result closes the progress dialog; err equal to "1" shows the success message, any
        // other the server's message.
        cloudService.setUploadCallback(new CloudService.UploadCallback() {
            @Override
            public void onUploadDone(String err, String msg) {
                pDialog.dismiss();
                if ("1".equals(err)) {
                    CommonPrefs.showDialog(RecordColdActivity.this,R.drawable.success,RecordColdActivity.this.getString(R.string.save_ok));
                } else {
                    CommonPrefs.showDialog(RecordColdActivity.this,R.drawable.fail,msg);
                }
            }
        });
    }

    /**
     * 时间气泡控制
     */
    private void showTimePicker() {
        // Only the first call inflates the layout, sets the pickers to the current hour and
        // minute, and wires the buttons. Later calls reopen the same popup, so the pickers show
        // whatever values were last left in them.
        if(popupWindow == null) {
            popupView = getLayoutInflater().inflate(R.layout.toast_view_alertdialog, null);
            hourPicker = (PickerView) popupView.findViewById(R.id.when_time);
            minutePicker = (PickerView)popupView.findViewById(R.id.points_time);
            confirmButton = (Button) popupView.findViewById(R.id.btn_determine);
            cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);
            hourPicker.setDataType(1);
            minutePicker.setDataType(2);
            SimpleDateFormat simpleDateFormathour = new SimpleDateFormat("HH");
            Date datehour = Calendar.getInstance().getTime();
            String currentHour = simpleDateFormathour.format(datehour);
            SimpleDateFormat simpleDateFormatMinute = new SimpleDateFormat("mm");
            Date dateMinute = Calendar.getInstance().getTime();
            String currentMinute = simpleDateFormatMinute.format(dateMinute);
            hourPicker.setValue(currentHour);
            minutePicker.setValue(currentMinute);

            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Produces "HH:mm", e.g. picker values 9 and 5 give "09:05"; saved records take
                    // this time of today.
                    selectedTime = padTwoDigits(hourPicker.getValue()) + ":" + padTwoDigits(minutePicker.getValue());
                    timeText.setText(selectedTime);
                    drugRecord = new DrugRecord();
                    drugRecord.setDrugName(selectedOption);
                    // Adds (hour*60+minute) minutes from the parsed raw picker values, not the
                    // padded text. For example, 9 and 5 give 545 minutes, which is 32,700,000 ms.
                    drugRecord.setTime(ThermUtils.startOfDay(System.currentTimeMillis())
                            + (Integer.parseInt(hourPicker.getValue()) * 60 + Integer.parseInt(minutePicker.getValue())) * 60000L);
                    popupWindow.dismiss();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // These settings are reapplied on every show; with a background set, touches outside the
        // popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation(this.getWindow().getDecorView(),Gravity.CENTER,0,0);
        // Dims the activity window to 0.3 while the popup is up. The dismiss listener restores 1.0
        // whether the popup closes by confirm, cancel or an outside touch.
        setWindowAlpha(0.3f);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            @Override
            public void onDismiss() {
                RecordColdActivity.this.setWindowAlpha(1.0f);
            }
        });
    }

    public void setWindowAlpha(float alpha){
        // Changes only this activity's window, which lies behind the popup's own window.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = alpha;
        getWindow().setAttributes(lp);
    }
    /*
     * 处理其他退热方式变化
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Only emptying the field has an effect: it removes the entry stored under otherText and
        // hides the other check. Editing to new non-empty text keeps the old key, so ticking "ab"
        // and then typing "abc" still saves "ab".
        if (s.length() > 0) {
            ;
        } else if (records.get(otherText) != null) {
            records.remove(otherText);
            otherCheck.setVisibility(View.GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }



    /**
     * 控制所有标签内容文本变化
     */
    @Override
    public void onClick(View v) {

        // Each label case sets the name, time and check icon, then breaks to the toggle below. The
        // save, time and unknown ids return without toggling.
        String labelName = null;
        ImageView imageView = null;
            switch (v.getId()) {
                case R.id.wet_water_rl:                                   // 温水
                    Log.d("lx","tui0");
                    // Warm water takes its key from the string resource, the same one initViews
                    // uses; the other presets read their label TextViews.
                    selectedOption = getResources().getString(R.string.warm_water);
                    lastClickTime = System.currentTimeMillis();
                    labelName = selectedOption;
                    imageView = warmWaterCheck;
                    break;
                case R.id.tuiretie_rl:                                     //退热贴
                    Log.d("lx","tui");
                    selectedOption = feverPatchText.getText().toString();
                    lastClickTime = System.currentTimeMillis();
                    labelName = selectedOption;
                    imageView = feverPatchCheck;
                    break;
                case R.id.cold_wet_apply_rl:                              //冰贴
                    selectedOption = coldCompressText.getText().toString();
                    lastClickTime = System.currentTimeMillis();
                    labelName = selectedOption;
                    imageView = coldCompressCheck;
                    break;
                case R.id.ice_packs_rl:                                 //冰袋
                    selectedOption = icePacksText.getText().toString();
                    lastClickTime = System.currentTimeMillis();
                    labelName = selectedOption;
                    imageView = icePacksCheck;
                    break;
                case R.id.other_rl:                             //其他
                    // Blank or whitespace-only text is ignored; otherwise the untrimmed text is
                    // the key, so " ab" and "ab" are separate entries.
                    if (TextUtils.isEmpty(otherEdit.getText().toString().trim())){
                        return;
                    } else {
                        otherText = otherEdit.getText().toString();
                        lastClickTime = System.currentTimeMillis();
                        labelName = otherText;
                        imageView = otherCheck;
                    }
                    break;
                case R.id.save_record:                        //保存
                    // Save needs at least one ticked entry; because warm water starts ticked, this
                    // holds until the user unticks everything.
                    if (records.size() > 0) {
                        saveRecords();
                    } else {
                        CommonPrefs.showDialog(this, 0, (this.getResources()).getString(R.string.select));
                    }
                    return;
                case R.id.time_txt:                  //弹出时间选择框
                    showTimePicker();
                    return;
                default:
                    return;
            }
        toggleRecord(labelName, lastClickTime, imageView);
    }




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_cold);

        setTitle(R.string.record_cold);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stores the free-text field on every destroy, even when it is empty.
        ThermUtils.saveDrugName(this,otherEdit.getText().toString());
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    public   void   initViews(){
        timeText= (TextView) findViewById(R.id.time_txt);
        timeText.setOnClickListener(this);
        otherLayout = (RelativeLayout) findViewById(R.id.other_rl);
        otherEdit= (EditText) findViewById(R.id.other_edit);

        // Shows the current time until the popup is confirmed; records keep their click times
        // unless a time is picked.
        String currentTime = ThermUtils.formatTime(ThermUtils.hourMinuteFormat,System.currentTimeMillis());
        timeText.setText(currentTime);

        warmWaterText = (TextView)findViewById(R.id.warm_water_txt);

        feverPatchText = (TextView) findViewById(R.id.tuiretie_txt);

        coldCompressText = (TextView) findViewById(R.id.cold_wet_through_txt);
        icePacksText= (TextView) findViewById(R.id.ice_packs_txt);

        //布局
        feverPatchLayout = (RelativeLayout) findViewById(R.id.tuiretie_rl);
        warmWaterLayout = (RelativeLayout) findViewById(R.id.wet_water_rl);
        coldCompressLayout = (RelativeLayout) findViewById(R.id.cold_wet_apply_rl);
        icePacksLayout = (RelativeLayout) findViewById(R.id.ice_packs_rl);
        //选中状态
        feverPatchCheck = (ImageView) findViewById(R.id.tuiretie_ck);
        warmWaterCheck = (ImageView) findViewById(R.id.wet_water_ck);
        coldCompressCheck =(ImageView) findViewById(R.id.cold_wet_apply_ck);
        icePacksCheck = (ImageView) findViewById(R.id.ice_packs_ck);

        otherCheck = (ImageView) findViewById(R.id.other_ck);

        otherEdit = (EditText) findViewById(R.id.other_edit);

        saveButton = (Button) findViewById(R.id.save_record);

        // The time text listener is set above; these send label and save clicks to onClick.
        warmWaterLayout.setOnClickListener(this);
        feverPatchLayout.setOnClickListener(this);
        coldCompressLayout.setOnClickListener(this);
        icePacksLayout.setOnClickListener(this);
        otherLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        otherEdit.addTextChangedListener(this);
        // Starts with warm water ticked at the current time through the same toggle a click uses,
        // so clicking it removes the entry.
        selectedOption = getResources().getString(R.string.warm_water);
        lastClickTime =System.currentTimeMillis();

        toggleRecord(selectedOption, lastClickTime,warmWaterCheck);
    }
}
