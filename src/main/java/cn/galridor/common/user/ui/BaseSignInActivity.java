/*
 * Hosts a web sign-in calendar page in a WebView and feeds it sign-in data fetched through
 * UserManager. onCreate calls initState, which opens a progress dialog and signs the user in. That
 * callback then asks for the sign-in count and, on success, for the current month's record.
 * Results reach the page as JavaScript posted to the main thread through runJs. The page calls
 * back through the SignInJsBridge object, exposed as "android", to request another month, details
 * or a gift redemption. Flags shared by the WebView client and the callbacks track whether the
 * page is ready and whether both initial answers have arrived.
 */
package cn.galridor.common.user.ui;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.galridor.common.CommonPrefs;
import cn.galridor.common.R;
import cn.galridor.common.base.BaseActivity;
import cn.galridor.common.user.UserManager;
import cn.galridor.common.util.NetUtil;
import cn.galridor.common.util.WebViewUtil;
import cn.galridor.common.view.CommDialog;
import cn.galridor.common.view.DialogControl;

import java.util.Calendar;

/** Base for the generic sign-in WebView screen. */
public class BaseSignInActivity extends BaseActivity {

	private WebView webView;
	/**
	 * Last count received, kept so onPageFinished can push it again after any page load.
	 */
	private Integer signDays;
	/**
	 * True only between a finished load and the next page start or load error; updateSignDay sends
	 * nothing while it is false.
	 */
	private Boolean pageLoaded;
	public Boolean signInInfoLoaded;
	public Boolean signInRecordLoaded;
	public Boolean detailsLoaded;
	public DialogControl loadingDialog;

	private WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageFinished(WebView view, String url) {
			pageLoaded = true;
			updateSignDay(signDays);
			// Every finished page gets the stored count, but only the sign-in page itself triggers
			// the onSignInPageLoaded hook.
			if (view.getUrl().equals("https://api.app.example/Documents/Common/Web/SignIn/index.html")) {
				onSignInPageLoaded();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoaded = false;
		}

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			pageLoaded = false;
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_sign_in);
        setTitle(R.string.sign_in);
		initState();
		// Created with the application context and added to the wrapper in code; onDestroy tears
		// it down again.
		webView = new WebView(getApplicationContext());
		((LinearLayout) findViewById(R.id.webVeiw_wrap)).addView(webView);
		webView.addJavascriptInterface(new SignInJsBridge(), "android");
		webView.loadUrl("https://api.app.example/Documents/Common/Web/SignIn/index.html");
		webView.setWebViewClient(webViewClient);
		WebViewUtil.initSettings(webView);
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// On the sign-in page Back closes the screen; elsewhere it steps back through page
				// history and is consumed. Returning false leaves other keys, and a Back with no
				// history, to the activity's default handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.getUrl().equals("https://api.app.example/Documents/Common/Web/SignIn/index.html")) {
						finish();
					}
					if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
						webView.goBack();
						return true;
					}
				}
				return false;
			}
		});

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitleText(title);
			}
		});
		
		// The title-bar back button mirrors the Back key and finishes the screen when there is no
		// history to go back to.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.getUrl().equals("https://api.app.example/Documents/Common/Web/SignIn/index.html")) {
					finish();
				}
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Torn down after super.onDestroy; runJs checks for the null left here because scripts
		// posted earlier can still run afterwards.
		webView.removeAllViews();
		webView.destroy();
		webView = null;
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog =null;
	}

	/**
	 * The page calls these JavascriptInterface methods on a WebView background thread, so anything
	 * that reaches the WebView goes through runJs.
	 */
	public class SignInJsBridge {
		@JavascriptInterface
		public void getActiveData(String yearmonth) {
			String[] dates = getDateRange(yearmonth);
			loadSignInRecord(dates[0], dates[1]);
		}

		@JavascriptInterface
		public void getDetailData() {
			showLoading();
		}

		@JavascriptInterface
		public void redeemGifts(int index) {
			// The page's indexes start at 0 while gift ids start at 1, so index 0 becomes gift
			// "1".
			confirmRedeem(index + 1);
		}
	}


	/**
	 * Stores the count first so that a call made before the page finishes is replayed by
	 * onPageFinished; a count of 0 or less is stored but never sent.
	 */
	public void updateSignDay(Integer day) {
		try {
			signDays = day;
			if (pageLoaded) {
				if (day > 0) {
					runJs("javascript:update_sign_day(" + day + ")");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void loadSignInStatus() {
        if(NetUtil.isNetworkAvailable(this)){
            UserManager.getInstance().signIn(new UserManager.ResultCallback() {
                @Override
                public void onResult(String result, Object data) {
                    // "1" means the sign-in succeeded and the current month's record is fetched
                    // again; "-1" shows no dialog, and any other code shows the failure dialog. In
                    // every case the count is fetched next.
                    if (result.equals("1")) {
                        // An answer that comes after the screen closed shows no dialog on its closed window.
                        if (!isFinishing()) {
                            CommonPrefs.showDialog(BaseSignInActivity.this, R.drawable.success, getResources().getString(R.string.sign_in_success));
                        }
                        // currentDate also carries a day part, which getDateRange ignores after
                        // splitting.
                        String[] dates = getDateRange(currentDate());
                        loadSignInRecord(dates[0], dates[1]);
                    } else if (!result.equals("-1")) {
                        if (!isFinishing()) {
                            CommonPrefs.showDialog(BaseSignInActivity.this, R.drawable.fail, getResources().getString(R.string.sign_in_fail));
                        }
                    }
                    loadSignDays();
                }
            });
        }else{
            // With no network neither the count nor the record is requested, so both flags stay
            // false.
            Toast.makeText(this,getResources().getString(R.string.no_net_str), Toast.LENGTH_SHORT).show();
        }
	}

	public void loadSignDays() {
        if(NetUtil.isNetworkAvailable(this)) {
            UserManager.getInstance().getSignInCount(new UserManager.ResultCallback() {
                @Override
                public void onResult(String result, Object data) {
                    // The flag is set on failure too, so a failed count request still counts
                    // toward dismissing the dialog.
                    signInInfoLoaded = true;
                    dismissLoadingIfReady();
                    if (result.equals("1")) {
                        try {
                            // A data object that is not an Integer throws ClassCastException here,
                            // which the catch absorbs.
                            Integer day = (Integer) data;
                            updateSignDay(day);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (!isFinishing()) {
                            CommonPrefs.showDialog(BaseSignInActivity.this, R.drawable.fail, getResources().getString(R.string.get_info_failure));
                        }
                    }
                }
            });
        }else{
            Toast.makeText(this,getResources().getString(R.string.no_net_str), Toast.LENGTH_SHORT).show();
        }
	}

	public void updateSignedCalendar(String data) {
		try {
			// data is inserted unquoted, so it must already be a valid script literal such as a
			// JSON array or object.
			runJs("javascript:update_signed_calendar(" + data + ")");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts to the main looper because WebView calls must run on the UI thread, and the bridge
	 * methods run on another thread. evaluateJavascript exists from KitKat on; older versions load
	 * the javascript: URL instead.
	 */
	public void runJs(final String script) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (webView == null) {
					return;
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					webView.evaluateJavascript(script, null);
				} else {
					webView.loadUrl(script);
				}
			}
		});
	}

	/**
	 * Cancel does nothing; confirm passes the id on to showRedeemWaiting.
	 */
	public void confirmRedeem(int index) {
		final String giftId = String.valueOf(index);
		DialogControl control=new CommDialog();
		control.showHint(BaseSignInActivity.this,R.drawable.ask,
				getString(R.string.check_redeem),
				getString(R.string.cancel),getString(R.string.ok));
		control.setButtonListener(new DialogControl.ButtonListener() {
			@Override
			public void onCancel(View view) {

			}
			@Override
			public void onConfirm(View view) {
				showRedeemWaiting(giftId);
			}
		});
	}

	protected void onSignInPageLoaded() {
	}

	/**
	 * The base only shows a progress dialog; acting on the gift id is left to an override.
	 */
	protected void showRedeemWaiting(String giftId) {
		loadingDialog=new CommDialog();
		loadingDialog.showProgress(BaseSignInActivity.this,getResources().getString(R.string.watting));
	}

	/**
	 * Dismisses the previous dialog first, so only the one held in loadingDialog stays open.
	 */
	protected void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
		loadingDialog=new CommDialog();
		loadingDialog.showProgress(BaseSignInActivity.this,getResources().getString(R.string.watting));
	}

	public void loadSignInRecord(String startDate, String endDate) {
        if(NetUtil.isNetworkAvailable(this)) {
            UserManager.getInstance().fetchSignInRecord(startDate, endDate,
                    new UserManager.ResultCallback() {
                        @Override
                        public void onResult(String result, Object data) {
                            // Once both flags are true they stay true, so every later month fetch
                            // also dismisses whatever dialog loadingDialog holds at that moment,
                            // including one opened by showLoading.
                            signInRecordLoaded = true;
                            dismissLoadingIfReady();
                            if (result.equals("1")) {
                                String resultContent = (String) data;
                                updateSignedCalendar(resultContent);
                            } else {
                                if (!isFinishing()) {
                                    CommonPrefs.showDialog(BaseSignInActivity.this, R.drawable.fail,
                                            getResources().getString(R.string.get_info_failure));
                                }
                            }
                        }
                    });
        }else{
            Toast.makeText(this,getResources().getString(R.string.no_net_str), Toast.LENGTH_SHORT).show();
        }
	}

	public void dismissLoadingIfReady() {
		if (signInInfoLoaded && signInRecordLoaded && loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	public String currentDate() {
		Calendar calendar = Calendar.getInstance();
		// Calendar months are 0-based, hence the +1; no part is zero-padded.
		return calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
	}

	public String[] getDateRange(String yearMonth) {
		if (yearMonth != null) {
			String[] yearMonthAry = yearMonth.split("-");
			Integer year = Integer.parseInt(yearMonthAry[0]);
			Integer month = Integer.parseInt(yearMonthAry[1]);
			// Leap rule: a year divisible by 100 gets a 29-day February only if it is also
			// divisible by 400; any other year gets one if divisible by 4. Month 2 of such a year
			// yields {Y-2-01, Y-2-29}. A month outside 1 to 12, a year of 0 or below, or a null
			// argument returns null. Non-numeric parts throw NumberFormatException, and input with
			// no "-" throws ArrayIndexOutOfBoundsException.
			if (year > 0 && month > 0 && month < 13) {
				Integer feb = 28;
				if ((year % 100 == 0 && year % 400 == 0) || (year % 100 != 0 && year % 4 == 0)) {
					feb += 1;
				}
				Integer[] days = {31, feb, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
				String startDate = year + "-" + month + "-" + "01";
				String endDate = year + "-" + month + "-" + days[month - 1];
				return new String[]{startDate, endDate};
			}
		}
		return null;
	}

	/**
	 * Flags are reset before loadSignInStatus so its callbacks start from false; the dialog opened
	 * here is the one dismissLoadingIfReady later closes.
	 */
	private void initState() {
		pageLoaded = false;
		signInInfoLoaded = false;
		signInRecordLoaded = false;
		detailsLoaded = false;

		loadingDialog=new CommDialog();
		loadingDialog.showProgress(BaseSignInActivity.this,getResources().getString(R.string.watting));

		loadSignInStatus();
	}
}
