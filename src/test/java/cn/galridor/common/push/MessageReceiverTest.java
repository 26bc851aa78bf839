/*
 * Robolectric tests that send the push SDK's broadcast actions to this app's own package and check
 * what the app does with each. A shown message becomes a row in the notification table, a posted
 * notification and one UPDATE_LISTVIEW broadcast. A clicked message's custom content becomes a
 * PushModel sent through LocalBroadcastManager. Register and tag results become log lines under
 * the TPushReceiver tag. Every test goes through deliver(), so a receiver's work has finished
 * before the assertions read the database, the notification manager or the log.
 */
package cn.galridor.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;

import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.galridor.common.push.db.DatabaseHelper;

/** The XG SDK (its stand-in) delivers its broadcasts to the receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Setting the package limits delivery to this app's receivers, which is how the test reaches
     * the receiver declared in the manifest.
     */
    private void deliver(Intent sdkBroadcast) {
        app.sendBroadcast(sdkBroadcast.setPackage(app.getPackageName()));
        // Broadcasts are dispatched on the main looper, so without idling it no onReceive would
        // have run when deliver returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void shownMessageIsStoredAndAnnounced() {
        final List<String> announced = new ArrayList<>();
        // Collects every UPDATE_LISTVIEW action sent during the test, so the test can check that a
        // shown message is announced exactly once.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getAction());
            }
        }, new IntentFilter("com.qq.xgdemo.activity.UPDATE_LISTVIEW"));

        // The extras give the row its values: msgId 42 goes to msg_id, "Fever" to title,
        // actionType 1 to notificationActionType and "x.Main" to activity.
        deliver(new Intent(XGPushBaseReceiver.ACTION_SHOWED).putExtra("msgId", 42L).putExtra("title", "Fever")
                .putExtra("content", "Check the temperature").putExtra("actionType", 1).putExtra("activity", "x.Main"));

        // Reads the stored row back through the same DatabaseHelper the app uses, with the columns
        // in the order the assertions index them.
        Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery(
                "select msg_id, title, content, activity, notificationActionType, update_time from notification", null);
        assertTrue(c.moveToFirst());
        assertEquals(42L, c.getLong(0));
        assertEquals("Fever", c.getString(1));
        assertEquals("Check the temperature", c.getString(2));
        assertEquals("x.Main", c.getString(3));
        assertEquals(1, c.getInt(4));
        // update_time holds the moment of receipt, so only its shape is checked: four-digit year,
        // two-digit fields, then a space and a time with seconds.
        assertTrue(c.getString(5).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        c.close();
        assertEquals(1, announced.size());
        // Robolectric's NotificationManager shadow keeps every posted notification, so exactly one
        // should be there, titled with the message's title.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Fever", shadowOf(shown.get(0)).getContentTitle());
    }

    @Test
    public void clickedPushSendsItsModelForEachType() {
        final List<PushModel> models = new ArrayList<>();
        // Registered with LocalBroadcastManager rather than the application, because the
        // PUSH_COMING intent only goes through the in-process manager.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                models.add((PushModel) intent.getSerializableExtra("PUSH_MODEL"));
            }
        }, new IntentFilter("PUSH_COMING"));
        // Each content string carries the fields of one push_type. The last has no push_type, so
        // it must produce no model, which is why five models are expected from six clicks.
        String[] contents = {
                "{push_type:'1', text:'t1'}",
                "{push_type:'2', url:'u2'}",
                "{push_type:'3', url_dig:'g3', url_det:'d3'}",
                "{push_type:'4', text:'t4', url_det:'d4'}",
                "{push_type:'5', text:'t5', url_app:'a5'}",
                "{key:'no push type'}",
        };
        for (String content : contents) {
            // actionType is sent as a long here, while the shown case above sends an int.
            deliver(new Intent(XGPushBaseReceiver.ACTION_CLICKED).putExtra("custom_content", content).putExtra("actionType", 0L));
        }

        assertEquals(5, models.size());
        // Each row lists, in the order of fields below, the values the model must hold, with null
        // for the fields its type does not carry. Type 3, for example, has only url_dig and
        // url_det.
        String[][] expected = {
                {"1", "t1", null, null, null, null},
                {"2", null, "u2", null, null, null},
                {"3", null, null, "g3", "d3", null},
                {"4", "t4", null, null, "d4", null},
                {"5", "t5", null, null, null, "a5"},
        };
        String[] fields = {"type", "text", "url", "url_dig", "url_det", "url_app"};
        for (int i = 0; i < expected.length; i++) {
            for (int f = 0; f < fields.length; f++) {
                // The model fields are read by name through reflection. The field name is the
                // assertion message, so a failure names the field that differs.
                assertEquals(fields[f], expected[i][f], ReflectionHelpers.getField(models.get(i), fields[f]));
            }
        }
    }

    @Test
    public void registerAndTagResultsAreLogged() {
        // ShadowLog is static and keeps entries between deliveries, so it is cleared first so that
        // only these five broadcasts count.
        ShadowLog.clear();
        deliver(new Intent(XGPushBaseReceiver.ACTION_REGISTER).putExtra("token", "tok"));
        deliver(new Intent(XGPushBaseReceiver.ACTION_REGISTER).putExtra("errorCode", 3));
        deliver(new Intent(XGPushBaseReceiver.ACTION_SET_TAG).putExtra("tag", "fever"));
        deliver(new Intent(XGPushBaseReceiver.ACTION_DELETE_TAG).putExtra("tag", "fever").putExtra("errorCode", 5));
        deliver(new Intent(XGPushBaseReceiver.ACTION_UNREGISTER));

        // One log line per broadcast, in delivery order: register success, register failure, tag
        // set, tag delete failure, unregister.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("TPushReceiver");
        assertEquals(5, logs.size());
        assertTrue(logs.get(0).msg.endsWith("注册成功"));
        // The failed register carries errorCode 3, and the line must end with that code after a
        // full-width colon.
        assertTrue(logs.get(1).msg.endsWith("：3"));
        assertEquals("\"fever\"设置成功", logs.get(2).msg);
        assertEquals("\"fever\"删除失败,错误码：5", logs.get(3).msg);
        assertEquals("反注册成功", logs.get(4).msg);
    }
}
