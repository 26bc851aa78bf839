/*
 * Test helper that prepares a phone with a logged-in user and drives the app as the system would.
 * The constructor clears the app's static stores, saves user 21 as current and makes BLEService
 * unbindable. start() and open() launch activities one after another, and before each opening
 * runServices() runs any CloudService commands the app has queued, so services the previous screen
 * started are running when the next one is built. waitFor() is the shared wait: it lets the main
 * looper run and sleeps so background requests can finish, then fails if its condition never
 * becomes true. The other helpers act on screens as a user would.
 */
package com.syravan.thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.syravan.thermometer.ble.BLEService;
import com.syravan.thermometer.db.DatabaseHelper;
import com.syravan.thermometer.service.CloudService;
import com.syravan.thermometer.ui.utils.PickerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import cn.galridor.common.BaseApplication;
import cn.galridor.common.CommonPrefs;
import cn.galridor.common.database.UserDatabase;
import cn.galridor.common.util.SecurePrefs;
import cn.galridor.model.User;

/**
 * The phone's part for the record tests: a stored, logged-in user, the app started from its launcher,
 * and the services the app starts run as the system would (CloudService; the thermometer's
 * BLEService is not bound here).
 */
public class LoggedIn {

    public final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
    /**
     * Null until the first CloudService start, then the same instance for every later command.
     */
    public CloudService cloud;

    public LoggedIn() {
        newPhone();
        User user = new User();
        user.setId("21");
        user.setSubUserID("4");
        user.setAccessToken("token");
        user.setYear("2023");
        // The user is stored in the database and its id saved as current, so the app loads this
        // user the way it does at startup.
        UserDatabase.getInstance(app).saveUser(user);
        CommonPrefs.saveCurrentUserId(app, "21");
        app.getCurrentUser(); // loaded as the app's start loads it
        // Binding to BLEService fails.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, BLEService.class));
    }

    /** Each test is a new phone: the app's stores forget the application of the test before. */
    public static void newPhone() {
        // Each store keeps its instance in a static field named "instance". Clearing it makes the
        // next getInstance build one for this test's application and not keep the previous test's.
        for (Class<?> store : new Class<?>[]{SecurePrefs.class, UserDatabase.class, DatabaseHelper.class}) {
            ReflectionHelpers.setStaticField(store, "instance", null);
        }
    }

    /** Starts the app as its launcher does and follows it to the screen it reaches. */
    public Activity start() throws Exception {
        Activity screen = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Each opened screen may start another, such as a splash screen starting the main screen.
        // The loop follows them until one starts nothing and returns that screen.
        for (Intent next; (next = shadowOf(screen).getNextStartedActivity()) != null; ) {
            screen = open(next);
        }
        return screen;
    }

    public Activity open(Intent intent) throws Exception {
        // Services are run before the activity is built, so state they set up is in place when it
        // loads.
        runServices();
        // The activity class comes from the intent's component. A non-activity class would fail
        // the asSubclass cast.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Advances the clock three seconds, running delayed tasks such as timed hand-offs to the
        // next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    /** Runs the CloudService commands the app has started so far (creating the service the first time). */
    public void runServices() {
        // Drains the queue of started services. Starts of any service other than CloudService are
        // taken off the queue and ignored.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null; ) {
            if (started.getComponent().getClassName().equals(CloudService.class.getName())) {
                if (cloud == null) {
                    cloud = Robolectric.buildService(CloudService.class, started).create().get();
                    // Registers the service's binder, so later bindService calls for CloudService
                    // connect to this instance.
                    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                            new Intent(app, CloudService.class), started.getComponent(), cloud.onBind(started));
                }
                // Every command gets flags 0 and startId 1.
                cloud.onStartCommand(started, 0, 1);
            }
        }
    }

    /** Opens the Data tab of the main screen, as its tab does. */
    public static void openDataTab(Activity main) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        // Runs the tab change's posted work, so the Data tab's content exists when this returns.
        ShadowLooper.idleMainLooper();
    }

    /** Picks a time of day in the record screens' time popup, as a user would. */
    public void pickTime(Activity screen, String hour, String minute) {
        screen.findViewById(R.id.time_txt).performClick();
        // Clicking time_txt opens a popup window, and the pickers and confirm button are looked up
        // in its content view.
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        ((PickerView) picker.findViewById(R.id.when_time)).setValue(hour);
        ((PickerView) picker.findViewById(R.id.points_time)).setValue(minute);
        // The picked time only takes effect when the confirm button is clicked.
        picker.findViewById(R.id.btn_determine).performClick();
    }

    /** The message of the latest dialog shown ("" if none). */
    public static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog without a tv_msg view also gives "".
        TextView text = dialog == null ? null : (TextView) dialog.findViewById(R.id.tv_msg);
        return text == null ? "" : text.getText().toString();
    }

    /** Waits until a dialog shows the given text. */
    public void waitForDialog(final int text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Compares the shown text with the string resource text, so the caller passes a
                // resource id and not a literal.
                return dialogMessage().equals(app.getString(text));
            }
        });
    }

    /** Lets the main looper run, and the app's requests reach the server, until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 300 rounds of idling plus a 10 ms sleep, about three seconds in all. The sleep
        // gives background threads time to finish requests and post their results.
        for (int i = 0; i < 300 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one met in the final round still
        // passes.
        if (!condition.call()) {
            throw new AssertionError("timed out");
        }
    }
}
