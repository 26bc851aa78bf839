/*
 * Stores push notifications in a local SQLite database through one shared instance. Each call to
 * saveNotification inserts one row, built from a NotificationInfo, into the notification table.
 */
package cn.galridor.common.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cn.galridor.common.push.model.NotificationInfo;

/**
 * 专门用于记录推送通知的数据库
 */
public class NotificationDb {
    
    private static NotificationDb instance;
    private DatabaseHelper dbHelper;

	public NotificationDb(Context context) {
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Synchronized so two threads cannot create two instances at once. The context of the first
	 * call is the one kept; contexts passed later are ignored.
	 */
	public synchronized static NotificationDb getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationDb(context);
		}
		return instance;
	}
	
	/**
     * 将一条推送通知信息存储到数据库。
     * 
     * @param info
     *            要存储的NotificationInfo
     */
    public void saveNotification(NotificationInfo info) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Keys must match the notification table's column names. One row is inserted per call, and
        // this code does not check for a repeated msg_id.
        ContentValues values = new ContentValues();
        values.put("msg_id", info.getMsgId());
        values.put("title", info.getTitle());
        values.put("content", info.getContent());
        values.put("activity", info.getActivity());
        values.put("notificationActionType", info.getNotificationActionType());
        values.put("update_time", info.getUpdateTime());
        db.insert("notification", null, values);
    }

}
