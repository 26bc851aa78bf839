/*
 * Opens HtmlActivity with the feedback title, and with the tapped text plus a plain-web scheme
 * prefix as the page to show.
 */
package com.syravan.thermometer.act;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.syravan.thermometer.R;

/**
 * A tap on the web address shown opens that page.
 */
class WebLinkClickListener implements View.OnClickListener {
	private final FeedbackActivity activity;

	WebLinkClickListener(FeedbackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HtmlActivity.class);
		intent.putExtra("title", activity.getString(R.string.question_feedback));
		// The tapped view must be a TextView. Its text is taken as an address that has no scheme
		// of its own.
		intent.putExtra("html", "http://" + ((TextView) v).getText());
		activity.startActivity(intent);
	}
}
