/*
 * Handles a pick in the editor's bell popup by writing the name, the index and the popup's state
 * back into EditingremindActivity.
 */
package com.syravan.thermometer.act;

import android.view.View;
import android.widget.AdapterView;

/**
 * The bell picked in the popup list becomes the reminder's bell, and the popup closes.
 */
class BellItemClickListener implements AdapterView.OnItemClickListener {
	private final EditingremindActivity activity;

	BellItemClickListener(EditingremindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.bellText.setText((String) activity.bellNames.get(position));
		// The same position indexes bellNames, so the stored index and the shown name point to the
		// same entry.
		activity.bellIndex = position;
		activity.bellPopup.dismiss();
	}
}
