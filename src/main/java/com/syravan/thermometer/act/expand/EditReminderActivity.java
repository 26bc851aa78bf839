/*
 * Creates or edits one medicine reminder, stored as a DeviceInfo record whose fields are reused
 * for reminder data. initViews binds the views, then either loads the record named by the "id"
 * intent extra and fills the check boxes and time pickers from it (edit mode), or checks the first
 * frequency and repeat boxes (new mode). Check-box listeners keep one frequency and one repeat box
 * checked and show one to four time pickers; the bell popup sets bellIndex. The title's right
 * button calls saveReminder, which rebuilds the record from the box states, pickers, name and
 * bellIndex, then inserts it or cancels the old alarms and updates it.
 */
package com.syravan.thermometer.act.expand;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.act.BellListAdapter;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DeviceInfo;
import com.syravan.thermometer.service.AlarmScheduler;
import com.syravan.thermometer.ui.utils.PickerView;

import java.util.ArrayList;
import java.util.List;

public class EditReminderActivity extends BleBaseActivity implements OnClickListener{
	/**
	 * Frequency code "1" to "4", the number of daily times; saveReminder writes it to the firmware
	 * field.
	 */
	String frequencyCode = "1";
	/**
	 * Repeat code "1" to "4", written to the brand field; saveReminder resets it from the checked
	 * repeat box.
	 */
	String repeatCode = "1";
	private PickerView hourOnePicker, hourTwoPicker, hourThreePicker, hourFourPicker;
	private PickerView minuteOnePicker, minuteTwoPicker, minuteThreePicker, minuteFourPicker;
	private CheckBox oneTimeCheck,twoTimesCheck,  threeTimesCheck,fourTimesCheck, repeatOneCheck,repeatTwoCheck,repeatThreeCheck,repeatFourCheck; 
 	private EditText drugNameInput;
	private RelativeLayout setBellLayout;

	private TextView bellText;
	
	private LinearLayout pickerOneLayout, pickerTwoLayout, pickerThreeLayout,pickerFourLayout;
	private PopupWindow bellPopup;
	private ListView bellList;
	private View bellView;
	private List<String> bellNames;
	String medicineName;
	/**
	 * Parsed from the stored record only in edit mode, and used only to pick which boxes to check
	 * at start.
	 */
	int frequency, repeatMode;
	/**
	 * Index into ThermUtils.musicNameIds and into the popup's bellNames, which share one order;
	 * saved as the record's threshold.
	 */
	int bellIndex = 0;
	/**
	 * Key of the record being edited, taken from the "id" intent extra; null or empty means a new
	 * reminder.
	 */
	String reminderId;
	/**
	 * The record as loaded in edit mode, kept so its alarms can be cancelled before the update
	 * replaces it.
	 */
	private DeviceInfo originalReminder = null;
	/**
	 * 0 for a new reminder, 1 for an edit; saveReminder uses it to choose between insert and
	 * update.
	 */
	private int editMode = 0;

	

	/**
	 * 将时间信息取两位，以表示时间
	 * @param value 时间文本
	 * @return 格式化后的两位时间
	 */
	private String padTwoDigits(String value) {
		// Only one leading zero is added, so "7" becomes "07" while "12" is returned unchanged; an
		// empty value becomes "0".
		if (value.length() < 2) {
			value = "0" + value;
		}
		return value;
	}
	
	/**
	 * nums is the number of daily times minus one (0 to 3); any other value leaves every layout as
	 * it is.
	 */
	private void showPickerLayouts(int nums){
		// For one time, the second layout is INVISIBLE so it keeps its space, and the fall-through
		// at the end sets three and four to GONE.
		if(nums==0){
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.INVISIBLE);
		}else if(nums==1){
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.VISIBLE);
		}else if(nums==2){
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.VISIBLE);
			pickerThreeLayout.setVisibility(View.VISIBLE);
			pickerFourLayout.setVisibility(View.INVISIBLE);
			return;
		}else if(nums==3){
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.VISIBLE);
			pickerThreeLayout.setVisibility(View.VISIBLE);
			pickerFourLayout.setVisibility(View.VISIBLE);
			return;
		}else{
			return;
		}
		// Reached only for nums 0 and 1, the two cases where the third and fourth rows are not
		// used.
		pickerThreeLayout.setVisibility(View.GONE);
		pickerFourLayout.setVisibility(View.GONE);
	}
	
	private void showBellPopup() {
		// The popup and its list are built once and reused; only the dismiss and item listeners
		// are set again on every call.
		if (bellPopup == null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bellView = inflater.inflate(R.layout.bell_listview, null);
			bellList = (ListView) bellView.findViewById(R.id.lvGroup);
			bellNames = new ArrayList<String>();
			// Bell names are loaded in musicNameIds order, so a list position maps straight back
			// to the same resource index.
			for(int i =0; i< ThermUtils.musicNameIds.length; i++){
				bellNames.add(getResources().getString(ThermUtils.musicNameIds[i]));
			}
			BellListAdapter adapter = new BellListAdapter(this, bellNames);
			bellList.setAdapter(adapter);
			// Width and height are fixed pixel values, not dp.
			bellPopup = new PopupWindow(bellView, 500, 570);
		}
		bellPopup.setFocusable(true);
		bellPopup.setOutsideTouchable(true);
		bellPopup.setBackgroundDrawable(new BitmapDrawable());// 设置一下背景才能点击外部让它消失;

		bellPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		// Dims the activity to 0.3 while the popup is open; the dismiss listener below restores
		// full opacity.
		setWindowAlpha(0.3f);
		bellPopup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setWindowAlpha(1);
			}
		});

		bellList.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The picked position is kept in bellIndex so saveReminder stores it as the
				// threshold, and the label shows the name at once.
				String name = bellNames.get(position);
				bellText.setText(name);
				bellIndex = position;
				if (bellPopup != null) {
					bellPopup.dismiss();
				}
			}

		});
	}


	/**
	 * Changes the alpha of the whole activity window, from 0 (transparent) to 1 (opaque).
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}
	
	@Override
	public void onClick(View v) {
		// Only the bell row is handled here; the save button has its own listener in initViews.
		switch (v.getId()) {
		case R.id.set_bell_rl:
			showBellPopup();
		    break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {// editing_remind
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editing_remind);
        initViews();
	}
	

    public void initViews() {
		pickerOneLayout = (LinearLayout) findViewById(R.id.picker_one_rl);
		pickerTwoLayout = (LinearLayout) findViewById(R.id.picker_two_rl);
		pickerThreeLayout = (LinearLayout) findViewById(R.id.picker_three_rl);
		pickerFourLayout = (LinearLayout) findViewById(R.id.picker_four_rl);
		
        bellText = (TextView) findViewById(R.id.set_bell_txt);
        setBellLayout = (RelativeLayout) findViewById(R.id.set_bell_rl);
        setBellLayout.setOnClickListener(this);
        
        oneTimeCheck = (CheckBox) findViewById(R.id.num_one);
        twoTimesCheck = (CheckBox) findViewById(R.id.num_two);
        threeTimesCheck = (CheckBox) findViewById(R.id.num_three);
        fourTimesCheck = (CheckBox) findViewById(R.id.num_four);
        repeatOneCheck = (CheckBox) findViewById(R.id.repeat_one_ck);
        repeatTwoCheck = (CheckBox) findViewById(R.id.repeat_two_ck);
        repeatThreeCheck = (CheckBox) findViewById(R.id.repeat_three_ck);
        repeatFourCheck = (CheckBox) findViewById(R.id.repeat_four_ck);
        
        drugNameInput = (EditText) findViewById(R.id.drug_name);

        hourOnePicker = (PickerView) findViewById(R.id.when);
        hourTwoPicker = (PickerView) findViewById(R.id.when1);
        hourThreePicker = (PickerView) findViewById(R.id.when2);
        hourFourPicker = (PickerView) findViewById(R.id.when3);

        minuteOnePicker = (PickerView) findViewById(R.id.points);
        minuteTwoPicker = (PickerView) findViewById(R.id.points1);
        minuteThreePicker = (PickerView) findViewById(R.id.points2);
        minuteFourPicker = (PickerView) findViewById(R.id.point3);
        
        
		//将分钟选取器设置为数值型
        minuteOnePicker.setDataType(2);
        minuteTwoPicker.setDataType(2);
        minuteThreePicker.setDataType(2);
        minuteFourPicker.setDataType(2);
      
        

        // SetReminderActivity sends the record's state value as this string when a list row is
        // tapped, and sends no extra when adding.
        reminderId = getIntent().getStringExtra("id");
        ThermUtils.logVerbose("id:" + reminderId);
        if (!(reminderId == null || reminderId.equals(""))) {
        	editMode = 1;
        	setTitle(R.string.editing_remind);
        	// The lookup also uses the signed-in user's id, from the base activity, so a record
        	// can only be edited under the user who owns it.
        	originalReminder = DatabaseHelper.getInstance(this).findAlarmClock(reminderId, user.getId());
    		drugNameInput.setText(originalReminder.getCode());
    		
    		// Frequency and repeat are stored as numeric strings; parseInt throws if the stored
    		// text is not a number.
    		frequency = Integer.parseInt(originalReminder.getFirmware());
    		repeatMode = Integer.parseInt(originalReminder.getBrand());
    		frequencyCode = originalReminder.getFirmware();
    		repeatCode = originalReminder.getBrand();
    		
    		// The stored threshold must be a valid musicNameIds index, because it is used below to
    		// index that array.
    		bellIndex = originalReminder.getThreshold();
    		
    		// These setChecked calls run before the listeners below are attached, so they don't
    		// fire them. saveReminder reads the box states, and keeps the stored codes when no box
    		// is checked.
    		if(frequency==1){
    			oneTimeCheck.setChecked( true);
    			showPickerLayouts(0);
    		}else if(frequency == 2){
    			twoTimesCheck.setChecked( true);
    			showPickerLayouts(1);
    		}else if(frequency == 3){
    			threeTimesCheck.setChecked( true);
    			showPickerLayouts(2);
    		}else if(frequency == 4){
    			fourTimesCheck.setChecked( true);
    			showPickerLayouts(3);
    		}
    		
    		if(repeatMode==1){
    			repeatOneCheck.setChecked( true);
    		}else if(repeatMode == 2){
    			repeatTwoCheck.setChecked( true);
    		}else if(repeatMode == 3){
    			repeatThreeCheck.setChecked( true);
    		}else if(repeatMode == 4){
    			repeatFourCheck.setChecked( true);
    		}
    		
    		// Each time slot is stored as four digits HHMM; "0730" gives hour "7" and minute "30",
    		// because parseInt drops the leading zero. A slot of any other length, such as the
    		// empty slots saveReminder writes, leaves that picker at its default.
    		if(!(originalReminder.getAlias() == null || originalReminder.getAlias().equals("")) && originalReminder.getAlias().length()==4){
    			hourOnePicker.setValue("" + Integer.parseInt(originalReminder.getAlias().substring(0,2)));
    			minuteOnePicker.setValue("" + Integer.parseInt(originalReminder.getAlias().substring(2,4)));	
    		}
    		if(!(originalReminder.getMac() == null || originalReminder.getMac().equals("")) && originalReminder.getMac().length()==4){
    			hourTwoPicker.setValue("" + Integer.parseInt(originalReminder.getMac().substring(0,2)));
    			minuteTwoPicker.setValue("" + Integer.parseInt(originalReminder.getMac().substring(2,4)));
    		}
    		if(!(originalReminder.getSerial() == null || originalReminder.getSerial().equals("")) && originalReminder.getSerial().length()==4){
    			hourThreePicker.setValue("" + Integer.parseInt(originalReminder.getSerial().substring(0,2)));
    			minuteThreePicker.setValue("" + Integer.parseInt(originalReminder.getSerial().substring(2,4)));
    		}
    		if(!(originalReminder.getModel() == null || originalReminder.getModel().equals("")) && originalReminder.getModel().length()==4){
    			hourFourPicker.setValue("" + Integer.parseInt(originalReminder.getModel().substring(0,2)));
	    		minuteFourPicker.setValue("" + Integer.parseInt(originalReminder.getModel().substring(2,4)));
    		}
        }else{
        	// A new reminder starts at one time a day with the first repeat option, showing only
        	// the first picker row.
        	editMode = 0;
        	setTitle(R.string.recordmedicine);
        	oneTimeCheck.setChecked(true);
        	repeatOneCheck.setChecked(true);
        	showPickerLayouts(0);
        }
        // Passes a string resource id, not text; in new mode bellIndex is 0, the first bell.
        bellText.setText(ThermUtils.musicNameIds[bellIndex]);
    	// The title's right image acts as the save button.
    	setRightImage(R.drawable.selected_orange);
		setRightClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				saveReminder();
			}
		});

        
        // Each frequency listener acts only when its box becomes checked: it shows the matching
        // picker rows, unchecks the other three boxes and records the code. Unchecking the others
        // fires their listeners with false, which do nothing, so the calls do not recurse. Tapping
        // the box that is already checked unchecks it, and nothing here checks it again.
        oneTimeCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showPickerLayouts(0);
					oneTimeCheck.setChecked(true);
					twoTimesCheck.setChecked(false);
					threeTimesCheck.setChecked(false);
					fourTimesCheck.setChecked(false);
					frequencyCode = "1";
				}
			}
		});
		
        twoTimesCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showPickerLayouts(1);
					oneTimeCheck.setChecked(false);
					twoTimesCheck.setChecked(true);
					threeTimesCheck.setChecked(false);
					fourTimesCheck.setChecked(false);
					frequencyCode = "2";
				}
			}
		});
        
        threeTimesCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showPickerLayouts(2);
					oneTimeCheck.setChecked(false);
					twoTimesCheck.setChecked(false);
					threeTimesCheck.setChecked(true);
					fourTimesCheck.setChecked(false);
					frequencyCode = "3";
				}
			}
		});
        
        fourTimesCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					showPickerLayouts(3);
					oneTimeCheck.setChecked(false);
					twoTimesCheck.setChecked(false);
					threeTimesCheck.setChecked(false);
					fourTimesCheck.setChecked(true);
					frequencyCode = "4";
				}
			}
		});
        
        // The repeat boxes are kept mutually exclusive the same way; saveReminder decides
        // repeatCode from whichever box is checked.
        repeatOneCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					repeatOneCheck.setChecked(true);
                    repeatTwoCheck.setChecked(false);
                    repeatThreeCheck.setChecked(false);
                    repeatFourCheck.setChecked(false);
				}
			}
		});
        
        repeatTwoCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    repeatOneCheck.setChecked(false);
                    repeatTwoCheck.setChecked(true);
                    repeatThreeCheck.setChecked(false);
                    repeatFourCheck.setChecked(false);
				}
			}
		});
        
        repeatThreeCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    repeatOneCheck.setChecked(false);
                    repeatTwoCheck.setChecked(false);
                    repeatThreeCheck.setChecked(true);
                    repeatFourCheck.setChecked(false);
				}
			}
		});
        
        repeatFourCheck.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
                    repeatOneCheck.setChecked(false);
                    repeatTwoCheck.setChecked(false);
                    repeatThreeCheck.setChecked(false);
                    repeatFourCheck.setChecked(true);
                    repeatCode = "4";
				}
			}
		});

        
    }
    

    public void saveReminder(){
    	
   		// Builds each slot as four digits HHMM, for example hour "8" and minute "5" give "0805",
   		// the form that initViews and SetReminderActivity.formatTime expect.
   		String time1 = padTwoDigits(hourOnePicker.getValue()) + padTwoDigits(minuteOnePicker.getValue());
   		String time2 = padTwoDigits(hourTwoPicker.getValue()) + padTwoDigits(minuteTwoPicker.getValue());
   		String time3 = padTwoDigits(hourThreePicker.getValue()) + padTwoDigits(minuteThreePicker.getValue());
   		String time4 = padTwoDigits(hourFourPicker.getValue()) + padTwoDigits(minuteFourPicker.getValue());
   		

   		
        // Slots beyond the chosen frequency are blanked, so two times a day stores time3 and time4
        // as "" and the list shows them empty. If no box is checked, all four slots are kept and
        // frequencyCode keeps its last value.
        if(oneTimeCheck.isChecked()){
        	frequencyCode = "1";
        	time2 = "";
        	time3 = "";
        	time4 = "";
        }else if(twoTimesCheck.isChecked()){
        	frequencyCode = "2";
        	time3 = "";
        	time4 = "";
        }else if(threeTimesCheck.isChecked()){
        	frequencyCode = "3";
        	time4 = "";
        }else if(fourTimesCheck.isChecked()){
        	frequencyCode = "4";
        }
        
        
 
        if(repeatOneCheck.isChecked()){
        	repeatCode = "1";
        }else if(repeatTwoCheck.isChecked()){
        	repeatCode = "2";
        }else if(repeatThreeCheck.isChecked()){
        	repeatCode = "3";
        }else if(repeatFourCheck.isChecked()){
        	repeatCode = "4";
        }
   		medicineName = drugNameInput.getText().toString();
   		
   		// The reminder is packed into DeviceInfo fields: name holds the user id, code the medicine
   		// name, firmware the frequency, alias/mac/serial/model the four times, brand the repeat
   		// code and threshold the bell.
   		DeviceInfo reminder = new DeviceInfo();
   		reminder.setName(user.getId());
   		reminder.setFirmware(frequencyCode);
   		reminder.setCode(medicineName);
   		reminder.setAlias(time1);
   		reminder.setMac(time2);
   		reminder.setSerial(time3);
   		reminder.setModel(time4);
   		reminder.setBrand(repeatCode);
   		// Saved reminders always start enabled; the list's toggle switches this between 1 and 0.
   		reminder.setInterval(1);//仅有效/无效
   		reminder.setThreshold(bellIndex);
   		// The name check runs after the record is built; an empty name shows a toast and returns
   		// with nothing saved and the screen still open.
   		if(medicineName.equals("")){
			Toast.makeText(EditReminderActivity.this, getResources().getString(R.string.inpt_medicine_name),Toast.LENGTH_SHORT).show();
			return;
   		}
   		// A new record is only inserted here; SetReminderActivity schedules alarms for the whole
   		// user in its onResume.
   		if(editMode == 0){
   			DatabaseHelper.getInstance(EditReminderActivity.this).saveAlarmClock(reminder);
   			Toast.makeText(EditReminderActivity.this, EditReminderActivity.this.getResources().getString(R.string.save_success),	Toast.LENGTH_SHORT).show();
   		}else{

   			
   			// The alarms of the record as first loaded are cancelled before the update, because
   			// its times or enabled state may change. The update is keyed by reminderId and the
   			// user id.
   			AlarmScheduler alarmScheduler = new AlarmScheduler();
   			alarmScheduler.cancelRecordAlarms(EditReminderActivity.this, originalReminder);
   			DatabaseHelper.getInstance(EditReminderActivity.this).updateAlarmClock(reminder, reminderId, user.getId());
   			Toast.makeText(EditReminderActivity.this,EditReminderActivity.this.getResources().getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
   		}
   		// Closing returns to the screen that started this one, and that screen's onResume reloads
   		// its data.
   		finish();

    }
}
