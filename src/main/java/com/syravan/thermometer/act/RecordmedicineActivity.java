/*
 * Lets the user tick medicine rows, pick a time of day for the intake and save. Taps on the two
 * fixed rows and on the free-text row go through toggleRecord, which adds or removes an entry in
 * recordMap and shows or hides that row's check mark; the first row is ticked on creation. Saving
 * writes every entry to the local database with the current user's id, then starts CloudService to
 * upload and waits on its callback. The time popup is built once and dims the window while it is
 * shown.
 */
package com.syravan.thermometer.act;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.model.TakingDetail;
import com.syravan.thermometer.service.CloudService;
import com.syravan.thermometer.ui.utils.PickerView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen for marking which medicines were taken. recordMap holds the rows currently checked, keyed
 * by the medicine name as displayed, each with the time of the tap that checked it; a time picked
 * in the popup replaces it on save.
 */
public class RecordmedicineActivity extends BleBaseActivity implements TextWatcher, OnClickListener{
	private RelativeLayout drugOneLayout, drugTwoLayout, otherLayout;
	private EditText otherEdit;
	private ImageView drugOneCheck,drugTwoCheck,otherCheck;
	private TextView drugOneText, drugTwoText, timeText;
	private Button saveButton;
	private PopupWindow timePopup;
	private PickerView hourPicker, minutePicker;
	private View popupView;
	private Button confirmButton, cancelButton;
	/**
	 * drugName and otherName hold the names last tapped on a fixed row and on the free-text row;
	 * selectedTimeText is the HH:mm text shown after a pick.
	 */
	private String drugName, otherName, selectedTimeText;//药名，时间
	/**
	 * Time of the most recent row tap, passed in as the new record's time.
	 */
	private long selectedTime;
	/** Today at the time picked in the popup; 0 until one is picked, the rows then keep their tap times. */
	private long pickedTime;
	private Map<String, TakingDetail> recordMap= new HashMap<String, TakingDetail>();
	
	/**
	 * Left-pads a one-character picker value with a zero, so "7" becomes "07"; longer strings are
	 * returned unchanged.
	 */
	private String  format(String str){
		return str.length() < 2 ? ("0" + str) : str;
	}
	
	/**
	 * An absent name is added with the given time and its check shown; a present one is removed
	 * and its check hidden, so a second tap on a row unchecks it.
	 */
	private void toggleRecord(String name, long time, ImageView checkImg){
		TakingDetail detail = recordMap.get(name);
        if (detail == null){
        	checkImg.setVisibility(View.VISIBLE);
			recordMap.put(name, new TakingDetail(time, name));
        }else{
        	if(recordMap.get(name) != null){
        		checkImg.setVisibility(View.GONE);
        		recordMap.remove(name);
        	}
		}
	}
	
	//保存记录
	private void saveRecords(){
			// The progress dialog stays up until the upload callback dismisses it.
			final DialogControl dialog = new CommDialog();
			dialog.showProgress(this, getResources().getString(R.string.watting));
			for (Map.Entry<String, TakingDetail> entry : recordMap.entrySet()) {
			    TakingDetail value = entry.getValue();
			    // user is inherited from the base activity, and every saved record carries its id.
			    value.setUserId(user.getId());
			    if (pickedTime > 0) {
			    	value.setTime(pickedTime);
			    }
				DatabaseHelper.getInstance(RecordmedicineActivity.this).saveDrugRecord(value);//记录存数据库
			}
			// The upload is requested by an intent with op upload_medication_record; its result
			// arrives through the callback set on the inherited cloudService below.
			Intent intent = new Intent(this, CloudService.class);
			intent.putExtra("op", "upload_medication_record");
			startService(intent);
			// Any result closes the progress dialog; errorCode "1" shows the success message, any
			// other the server's message.
			cloudService.setUploadCallback(new CloudService.UploadCallback() {
				
				@Override
				public void onUploadDone(String errorCode, String errorMessage) {
					dialog.dismiss();
					if("1".equals(errorCode)){
						CommonPrefs.showDialog(RecordmedicineActivity.this, R.drawable.success, getString(R.string.save_ok));
					}else{
						CommonPrefs.showDialog(RecordmedicineActivity.this, R.drawable.fail, errorMessage);
					}
				}
			});
	}
	
	//时间选择框
	private void showTimePicker(){
		// Views and button listeners are set up only on the first call and the same popup is
		// reused after that, so the pickers start at the current hour and minute only the first
		// time.
		if(timePopup == null){
			popupView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.toast_view_alertdialog, null);
			hourPicker = (PickerView)popupView.findViewById(R.id.when_time);
			minutePicker = (PickerView)popupView.findViewById(R.id.points_time);
			confirmButton = (Button) popupView.findViewById(R.id.btn_determine);
			cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);
			hourPicker.setDataType(1);
			minutePicker.setDataType(2);
			SimpleDateFormat sdf = new SimpleDateFormat("HH");
			String hour = sdf.format(Calendar.getInstance().getTime());
			sdf = new SimpleDateFormat("mm");
			String minute = sdf.format(Calendar.getInstance().getTime());
			hourPicker.setValue(hour);
			minutePicker.setValue(minute);
			//确定按钮
			confirmButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The picked hour and minute become minutes of the day, times 60000 ms, added
					// to ThermUtils.startOfDay of now: 08 and 30 give (8*60+30)*60000 = 30,600,000
					// ms.
					pickedTime = ThermUtils.startOfDay(System.currentTimeMillis())
							+ (Integer.parseInt(hourPicker.getValue()) * 60 + Integer.parseInt(minutePicker.getValue())) * 60000L;
					selectedTimeText = format(hourPicker.getValue()) +":"+ format(minutePicker.getValue());
					timeText.setText(selectedTimeText);
					timePopup.dismiss();
				}
			});
			//取消按钮
			cancelButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					timePopup.dismiss();
				}
			});
			timePopup = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		}
		timePopup.setFocusable(true);
		timePopup.setOutsideTouchable(true);
		timePopup.setBackgroundDrawable(new BitmapDrawable());
		timePopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		setBackgroundAlpha(0.3f);//设置阴影
		// This listener is set on every show and restores full opacity however the popup is
		// closed.
		timePopup.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				setBackgroundAlpha(1);  //透明：0 不透明：1
			}
		});
	}
	
	// 设置屏幕背景透明度
	public void setBackgroundAlpha(float alpha) { 
		// Changes the alpha of the whole activity window, so 0.3 dims everything behind the popup.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	} 

	
	@Override
	public void afterTextChanged(Editable s) {
		// Clearing the text drops the free-text record and hides its check; the entry is looked up
		// under otherName, which is the text as it was when that row was last tapped.
		if(s.length() <= 0){
			if(recordMap.get(otherName) != null){//如果包含此药，清除
				recordMap.remove(otherName);
				otherCheck.setVisibility(View.GONE);
			}
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void onClick(View v) {
		String name;
		long time = 0l;
		ImageView checkImg = null;
		int checkId = v.getId();
		if(checkId == R.id.drug_one_rl){
			drugName = drugOneText.getText().toString();
			selectedTime = System.currentTimeMillis();
			name = drugName;
			time = selectedTime;
			checkImg = drugOneCheck;
			toggleRecord(name, time, checkImg);
			
		}else if(checkId == R.id.drug_two_rl){
			drugName = drugTwoText.getText().toString();
			selectedTime = System.currentTimeMillis();
			name = drugName;
			time = selectedTime;
			checkImg = drugTwoCheck;
			toggleRecord(name, time, checkImg);
			
		}else if(checkId == R.id.other_rl){
			// Whitespace-only text counts as empty because of trim, but the stored name keeps the
			// untrimmed text.
			if(TextUtils.isEmpty(otherEdit.getText().toString().trim())){//为空不可点击选中
				return;
			}
			otherName = otherEdit.getText().toString();
			selectedTime = System.currentTimeMillis();
			name = otherName;
			time = selectedTime;
			checkImg = otherCheck;
			toggleRecord(name, time, checkImg);
			
		}else if(checkId == R.id.save_record_btn){//保存按钮点击事件
			// An empty map shows a prompt instead of saving, so the database and the upload are
			// reached only with at least one record.
			if(recordMap.size() > 0){
				saveRecords();
			}else{
				CommonPrefs.showDialog(this, R.drawable.please, getResources().getString(R.string.select));
			}
		}else if (checkId == R.id.time_txt) {//选择时间
			showTimePicker();
		}
		
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_medicine);
		setTitle(R.string.recordmedicine);
		initViews();
	}
	
	/**
	 * 结束之前保存输入的其他药名
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ThermUtils.saveDrugName(this, otherEdit.getText().toString());
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void initViews(){

		timeText = (TextView) findViewById(R.id.time_txt);
		timeText.setOnClickListener(this);
		otherLayout = (RelativeLayout) findViewById(R.id.other_rl);
		otherLayout.setOnClickListener(this);

		// The time label starts at the current time, formatted with ThermUtils.hourMinuteFormat,
		// while pickedTime stays 0 until the popup is confirmed.
		String time = ThermUtils.formatTime(ThermUtils.hourMinuteFormat, System.currentTimeMillis());
		timeText.setText(time);
		drugOneLayout = (RelativeLayout) findViewById(R.id.drug_one_rl);
		drugTwoLayout = (RelativeLayout) findViewById(R.id.drug_two_rl);
		saveButton = (Button) findViewById(R.id.save_record_btn);
		drugOneText = (TextView) findViewById(R.id.name_one);
		drugTwoText = (TextView) findViewById(R.id.name_two);
		otherLayout = (RelativeLayout) findViewById(R.id.other_rl);
		drugOneCheck= (ImageView) findViewById(R.id.drug_one_ck);
		drugTwoCheck= (ImageView) findViewById(R.id.drug_two_ck);
		otherCheck= (ImageView) findViewById(R.id.other_ck);
		otherEdit = (EditText) findViewById(R.id.other_edit);
		otherEdit.addTextChangedListener(this);
		
		drugOneLayout.setOnClickListener(this);
		drugTwoLayout.setOnClickListener(this);
		otherLayout.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		
		//默认选中第一个
		drugName = drugOneText.getText().toString();
		selectedTime = System.currentTimeMillis();
		// recordMap is empty when the activity is created, so this call adds the first row and a
		// save works without any tap.
		toggleRecord(drugName,selectedTime,drugOneCheck);	
	}

	


}
