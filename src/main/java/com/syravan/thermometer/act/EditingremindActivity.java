/*
 * Creates or edits a medication reminder with one to four daily times, a repeat choice, a bell and
 * a medicine name, stored through DatabaseHelper for the current user. onCreate calls initViews,
 * which uses the "id" extra to decide between new and edit mode. In edit mode it fills the
 * checkboxes and hour/minute pickers from the stored record, then attaches the listeners.
 * saveRemind reads the widgets back into a DeviceInfo record that reuses its fields: firmware for
 * the count, brand for the repeat type, threshold for the bell, and alias, mac, serial and model
 * for the four HHMM times.
 */
package com.syravan.thermometer.act;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syravan.thermometer.R;
import com.syravan.thermometer.ThermUtils;
import com.syravan.thermometer.base.BleBaseActivity;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.model.DeviceInfo;
import com.syravan.thermometer.service.AlarmScheduler;
import com.syravan.thermometer.ui.utils.PickerView;

import java.util.ArrayList;
import java.util.List;

public class EditingremindActivity extends BleBaseActivity implements
		View.OnClickListener {

	private RelativeLayout setBellLayout;
	private LinearLayout pickerOneLayout, pickerTwoLayout, pickerThreeLayout,
			pickerFourLayout;
	TextView bellText;
	/**
	 * Times-per-day code "1" to "4". It is saved into the firmware field and overwritten by
	 * saveRemind from whichever count box is checked.
	 */
	String numCode = "1";
	/**
	 * Repeat code "1" to "4", saved into the brand field.
	 */
	String repeatType = "1";
	/**
	 * Position in ThermUtils.musicNameIds of the chosen bell. It is saved as the record's
	 * threshold.
	 */
	int bellIndex = 0;
	private DeviceInfo remindRecord = null;
	/**
	 * 0 means a new reminder, 1 means editing the record named by remindId; saveRemind uses it to
	 * choose insert or update.
	 */
	int editMode = 0;
	private PickerView hourOnePicker, minuteOnePicker, hourTwoPicker, minuteTwoPicker,
			hourThreePicker, minuteThreePicker, hourFourPicker, minuteFourPicker;
	String remindId;
	PopupWindow bellPopup;
	private View bellPopupView;
	private ListView bellListView;
	List bellNames;
	CheckBox numOneBox, numTwoBox, numThreeBox, numFourBox;
	CheckBox repeatOneBox, repeatTwoBox, repeatThreeBox, repeatFourBox;
	private EditText drugName;
	String medicineName;
	int numType, repeatIndex;

	/**
	 * Left-pads a one-character value with "0": "7" becomes "07" while "12" stays as is. An empty
	 * value becomes "0".
	 */
	private String filledTime(String time) {
		return (time.length() < 2) ? "0" + time : time;
	}

	/**
	 * groupNo n shows the first n+1 time rows and hides the rest: 0 shows one row, 3 shows all
	 * four. Values outside 0 to 3 leave the visibility unchanged.
	 */
	final void showPickerGroups(int groupNo) {
		if (groupNo == 0) {
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.GONE);
			pickerThreeLayout.setVisibility(View.GONE);
			pickerFourLayout.setVisibility(View.GONE);
		} else if (groupNo == 1) {
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.VISIBLE);
			pickerThreeLayout.setVisibility(View.GONE);
			pickerFourLayout.setVisibility(View.GONE);
		} else if (groupNo == 2) {
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.VISIBLE);
			pickerThreeLayout.setVisibility(View.VISIBLE);
			pickerFourLayout.setVisibility(View.GONE);
		} else if (groupNo == 3) {
			pickerOneLayout.setVisibility(View.VISIBLE);
			pickerTwoLayout.setVisibility(View.VISIBLE);
			pickerThreeLayout.setVisibility(View.VISIBLE);
			pickerFourLayout.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * The popup and its name list are built only on the first call and reused after that. Names
	 * are added in musicNameIds order, so entry i of bellNames is musicNameIds[i]. Every call dims
	 * the window to 0.30 alpha and sets fresh dismiss and item-click listeners.
	 */
	private void showBellPopup() {
		if (bellPopup == null) {
			LayoutInflater itemInflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			bellPopupView = itemInflater.inflate(R.layout.bell_listview, null);
			bellListView = (ListView) bellPopupView.findViewById(R.id.lvGroup);

			// 数据源

			bellNames = new ArrayList<String>();

			for (int i = 0; i < ThermUtils.musicNameIds.length; i++) {

				bellNames.add(getResources().getString(ThermUtils.musicNameIds[i]));

			}
			// 为ListView准备的适配器

			BellListAdapter adapter = new BellListAdapter(EditingremindActivity.this, bellNames);
			bellListView.setAdapter(adapter);

			// Fixed popup size in pixels, 500 wide and 570 high.
			int w = 500;
			int h = 570;
			bellPopup = new PopupWindow(bellPopupView, w, h);
		}
		bellPopup.setFocusable(true);
		bellPopup.setOutsideTouchable(true);
		// A background drawable is set together with focusable and outside-touchable so that
		// touching outside can dismiss the popup. Dismissing triggers the alpha restore below.
		bellPopup.setBackgroundDrawable(new BitmapDrawable());
		bellPopup.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0,
				0);
		setWindowAlpha(0.30f);
		// 当点击空白处的时候，让窗口恢复透明度
		bellPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setWindowAlpha(1);
			}
		});

		bellListView.setOnItemClickListener(new BellItemClickListener(this));
	}

	/**
	 * Changes the alpha of the whole activity window, which is used to dim the screen behind the
	 * bell popup.
	 */
	public void setWindowAlpha(float alpha) {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.alpha = alpha;
		getWindow().setAttributes(params);
	}

	public void initViews() {
		pickerOneLayout = (LinearLayout) findViewById(R.id.picker_one_rl);
		pickerTwoLayout = (LinearLayout) findViewById(R.id.picker_two_rl);
		pickerThreeLayout = (LinearLayout) findViewById(R.id.picker_three_rl);
		pickerFourLayout = (LinearLayout) findViewById(R.id.picker_four_rl);
		bellText = (TextView) findViewById(R.id.set_bell_txt);
		setBellLayout = (RelativeLayout) findViewById(R.id.set_bell_rl);
		setBellLayout.setOnClickListener(this);

		numOneBox = (CheckBox) findViewById(R.id.num_one);
		numTwoBox = (CheckBox) findViewById(R.id.num_two);
		numThreeBox = (CheckBox) findViewById(R.id.num_three);
		numFourBox = (CheckBox) findViewById(R.id.num_four);
		repeatOneBox = (CheckBox) findViewById(R.id.repeat_one_ck);
		repeatTwoBox = (CheckBox) findViewById(R.id.repeat_two_ck);
		repeatThreeBox = (CheckBox) findViewById(R.id.repeat_three_ck);
		repeatFourBox = (CheckBox) findViewById(R.id.repeat_four_ck);
		drugName = (EditText) findViewById(R.id.drug_name);
		hourOnePicker = (PickerView) findViewById(R.id.when);
		minuteOnePicker = (PickerView) findViewById(R.id.points);
		hourTwoPicker = (PickerView) findViewById(R.id.when1);
		minuteTwoPicker = (PickerView) findViewById(R.id.points1);
		hourThreePicker = (PickerView) findViewById(R.id.when2);
		minuteThreePicker = (PickerView) findViewById(R.id.points2);
		hourFourPicker = (PickerView) findViewById(R.id.when3);
		minuteFourPicker = (PickerView) findViewById(R.id.point3);
		minuteOnePicker.setDataType(2);
		minuteTwoPicker.setDataType(2);
		minuteThreePicker.setDataType(2);
		minuteFourPicker.setDataType(2);
		// A missing or empty "id" extra means a new reminder; anything else loads that record for
		// the current user.
		remindId = getIntent().getStringExtra("id");
		ThermUtils.logVerbose("id:" + remindId);
		if (remindId != null && !remindId.equals("")) {
			editMode = 1;
			setTitle(R.string.editing_remind);
			remindRecord = DatabaseHelper.getInstance(this).findAlarmClock(remindId,
					user.getId());
			drugName.setText(remindRecord.getCode());
			// Count and repeat are stored as strings and parsed here. A non-numeric value throws
			// NumberFormatException.
			numType = Integer.parseInt(remindRecord.getFirmware());
			repeatIndex = Integer.parseInt(remindRecord.getBrand());
			numCode = remindRecord.getFirmware();
			repeatType = remindRecord.getBrand();
			bellIndex = remindRecord.getThreshold();
			// Stored counts 1 to 4 map to showPickerGroups(0) to (3). Any other count checks no
			// box.
			if (numType == 1){
				numOneBox.setChecked(true);
				showPickerGroups(0);
			}
			else if (numType == 2){
				numTwoBox.setChecked(true);
				showPickerGroups(1);
			}
			else if (numType == 3){
				numThreeBox.setChecked(true);
				showPickerGroups(2);
			}
			else if (numType == 4){
				numFourBox.setChecked(true);
				showPickerGroups(3);
			}
			if (repeatIndex == 1)
				repeatOneBox.setChecked(true);
			else if (repeatIndex == 2)
				repeatTwoBox.setChecked(true);
			else if (repeatIndex == 3)
				repeatThreeBox.setChecked(true);
			else if (repeatIndex == 4)
				repeatFourBox.setChecked(true);

			// Each stored time must be exactly four characters of HHMM. For example "0730" sets
			// the hour to "7" and the minute to "30". A null, empty or other-length value leaves
			// that row's pickers untouched.
			if (remindRecord.getAlias()!=null && !remindRecord.getAlias().equals("") && remindRecord.getAlias().length() == 4) {
				hourOnePicker.setValue("" + Integer.parseInt(remindRecord.getAlias().substring(0, 2)));
				minuteOnePicker.setValue("" + Integer.parseInt(remindRecord.getAlias().substring(2, 4)));
			}

			if (remindRecord.getMac()!=null && !remindRecord.getMac().equals("") && remindRecord.getMac().length() == 4) {
				hourTwoPicker.setValue("" + Integer.parseInt(remindRecord.getMac().substring(0, 2)));
				minuteTwoPicker.setValue("" + Integer.parseInt(remindRecord.getMac().substring(2, 4)));
			}

			if (remindRecord.getSerial()!=null && !remindRecord.getSerial().equals("") && remindRecord.getSerial().length() == 4) {
				hourThreePicker.setValue("" + Integer.parseInt(remindRecord.getSerial().substring(0, 2)));
				minuteThreePicker.setValue("" + Integer.parseInt(remindRecord.getSerial().substring(2, 4)));
			}

			if (remindRecord.getModel()!=null && !remindRecord.getModel().equals("") && remindRecord.getModel().length() == 4) {
				hourFourPicker.setValue("" + Integer.parseInt(remindRecord.getModel().substring(0, 2)));
				minuteFourPicker.setValue("" + Integer.parseInt(remindRecord.getModel().substring(2, 4)));
			}

		} else {
			// A new reminder defaults to one time per day, the first repeat option, and a single
			// visible time row.
			editMode = 0;
			setTitle(R.string.recordmedicine);
			numOneBox.setChecked(true);
			repeatOneBox.setChecked(true);
			showPickerGroups(0);
		}
		// bellIndex indexes ThermUtils.musicNameIds, so it must be within that array.
		bellText.setText(ThermUtils.musicNameIds[bellIndex]);
		setRightImage(R.drawable.record_selected);
		// The listeners are attached only after the boxes are pre-checked above, so loading a
		// record does not fire them.
		setRightClickListener(new RemindTitleButtonListener(this));
		numOneBox.setOnCheckedChangeListener(new NumOneCheckListener(this));
		numTwoBox.setOnCheckedChangeListener(new NumTwoCheckListener(this));
		numThreeBox.setOnCheckedChangeListener(new NumThreeCheckListener(this));
		numFourBox.setOnCheckedChangeListener(new NumFourCheckListener(this));
		repeatOneBox.setOnCheckedChangeListener(new RepeatOneCheckListener(this));
		repeatTwoBox.setOnCheckedChangeListener(new RepeatTwoCheckListener(this));
		repeatThreeBox.setOnCheckedChangeListener(new RepeatThreeCheckListener(this));
		repeatFourBox.setOnCheckedChangeListener(new RepeatFourCheckListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews, because every findViewById there depends on it.
		setContentView(R.layout.editing_remind);
		initViews();

	}

	/**
	 * 保存服药提醒
	 */
	public void saveRemind() {
		// Each time is HHMM built from the padded picker values: hour "8" and minute "5" give
		// "0805".
		String time1 = filledTime(hourOnePicker.getValue()) + filledTime(minuteOnePicker.getValue());
		String time2 = filledTime(hourTwoPicker.getValue()) + filledTime(minuteTwoPicker.getValue());
		String time3 = filledTime(hourThreePicker.getValue()) + filledTime(minuteThreePicker.getValue());
		String time4 = filledTime(hourFourPicker.getValue()) + filledTime(minuteFourPicker.getValue());
		// The first checked count box wins, and the unused later slots are stored as "". If no
		// count box is checked, numCode keeps its loaded or default value and all four times are
		// saved.
		if (numOneBox.isChecked()) {
			numCode = "1";
			time4 = "";
			time3 = "";
			time2 = "";
		} else if (numTwoBox.isChecked()) {
			numCode = "2";
			time4 = "";
			time3 = "";
		} else if (numThreeBox.isChecked()) {
			numCode = "3";
			time4 = "";
		} else if (numFourBox.isChecked()) {
			numCode = "4";
		}

		// Same first-checked rule. With none checked, repeatType keeps its previous value.
		if (repeatOneBox.isChecked())
			repeatType = "1";
		else if (repeatTwoBox.isChecked())
			repeatType = "2";
		else if (repeatThreeBox.isChecked())
			repeatType = "3";
		else if (repeatFourBox.isChecked())
			repeatType = "4";

		medicineName = drugName.getText().toString();
		DeviceInfo remind = new DeviceInfo();
		// The current user's id goes into the name field; it is the same id passed to
		// findAlarmClock and updateAlarmClock.
		remind.setName(user.getId());
		remind.setFirmware(numCode);
		remind.setCode(medicineName);
		remind.setAlias(time1);
		remind.setMac(time2);
		remind.setSerial(time3);
		remind.setModel(time4);
		remind.setBrand(repeatType);
		// Every save marks the reminder as on (interval 1).
		remind.setInterval(1);
		remind.setThreshold(bellIndex);

		// An empty medicine name only shows a toast. Nothing is written and the screen stays open.
		if (medicineName.equals(""))
			Toast.makeText(this,
					getResources().getString(R.string.inpt_medicine_name),
					Toast.LENGTH_SHORT).show();
		else {
			if (editMode == 0) {

				DatabaseHelper.getInstance(this).saveAlarmClock(
						remind);
				Toast.makeText(this,
						getResources().getString(R.string.save_success),
						Toast.LENGTH_SHORT).show();
			} else {
				// In edit mode the stored record is passed to cancelRecordAlarms before the update,
				// which keeps the same id.
				new AlarmScheduler().cancelRecordAlarms(this, remindRecord);
				DatabaseHelper.getInstance(this).updateAlarmClock(remind, remindId, user.getId());
				Toast.makeText(this,
						getResources().getString(R.string.modify_success),
						Toast.LENGTH_SHORT).show();
			}
			// The screen closes only after a successful insert or update.
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// Only the bell row is handled; its click opens the bell popup.
		switch (v.getId()) {
		case R.id.set_bell_rl:
			showBellPopup();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
