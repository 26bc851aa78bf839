/*
 * Opens galridor_push.db at schema version 1 and creates the notification table the first time the
 * file is opened.
 */
package cn.galridor.common.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database of received push notifications, one table: notification.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "galridor_push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is assigned by SQLite, while msg_id is an ordinary column with no unique constraint,
        // so the same message can be stored twice unless callers check.
        db.execSQL("create table notification (id integer primary key autoincrement, msg_id integer, title text,"
                + " content text, activity text, notificationActionType integer, update_time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
