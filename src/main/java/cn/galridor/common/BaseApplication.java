/*
 * Application subclass that keeps a static handle to itself, a list of open activities, the
 * logged-in user and the screen size. onCreate sets the handle first. Then, only in the main
 * process, it starts loading the stored user, saves version info through CommonPrefs and measures
 * the screen. The user is found from the id in CommonPrefs and the matching row in UserDatabase,
 * and setCurrentUser also copies it into UserManager.currentUser. Activities are tracked only if
 * they call addActivity and removeActivity, and finishAllActivities relies on that.
 */
package cn.galridor.common;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.galridor.common.database.UserDatabase;
import cn.galridor.common.user.UserManager;
import cn.galridor.common.util.AppInfo;
import cn.galridor.common.util.Logger;
import cn.galridor.common.util.ScreenUtil;
import cn.galridor.common.util.TaskRunner;
import cn.galridor.model.User;

import java.util.ArrayList;
import java.util.List;

public class BaseApplication extends Application implements Thread.UncaughtExceptionHandler {

    /**
     * Null until onCreate runs; getInstance returns this field as it stands.
     */
    private static BaseApplication instance;

    /**
     * The screen height.
     */
    public static int screenHeight;

    /**
     * The screen width.
     */
    public static int screenWidth;

    /**
     * Holds activities in the order they were added; adding one twice keeps two entries.
     */
    private List<Activity> activities = new ArrayList<>();

    private User currentUser = null;

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 初始化当前登录用户信息
     */
    private void loadCurrentUser() {
        final String id = CommonPrefs.getCurrentUserId(getApplicationContext());
        // getCurrentUserId returns "" when no id was saved, so an empty id means nobody is logged
        // in and nothing is loaded.
        if (id.equals("")) {
            return;
        }
        TaskRunner tr = new TaskRunner();
        // The lookup goes through the TaskRunner callback, so currentUser is set from there.
        tr.execute(new TaskRunner.TaskCallback() {
            @Override
            public void onPreExecute() {

            }

            @Override
            public void doInBackground() {
                UserDatabase db = UserDatabase.getInstance(getApplicationContext());
                // queryUser returns null when no row has this id, and setCurrentUser(null) then
                // leaves both user fields null.
                User info = db.queryUser(id);
                setCurrentUser(info);
            }

            @Override
            public void onPostExecute() {
            }
        });
    }

    /**
     * 添加activity到管理中。
     */
    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    /**
     * 设置当前登录用户。
     */
    public void setCurrentUser(User user) {
        currentUser = user;
        UserManager.currentUser = user;
    }

    /**
     * 获取当前登录用户。
     */
    public User getCurrentUser() {
        // When nothing is cached this loads the stored user first.
        if (currentUser == null) {
            loadCurrentUser();
        }
        // The field is read right after execute returns, so it holds whatever the callback has set
        // by then.
        return currentUser;
    }

    /**
     * 从管理中删除activity。
     */
    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 杀死所有打开的Activity。
     */
    public void finishAllActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing after the loop empties the list even for activities that never call
        // removeActivity.
        activities.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        String processName = AppInfo.getCurrentProcessName(getApplicationContext());
        String mainProcessName = AppInfo.getMainProcessName(getApplicationContext());
        Logger.log("TaskTool", "当前进程名称:" + processName);
        // A null process name or any non-main process skips the block, so no user is loaded and
        // both screen fields stay 0.
        if (processName != null && processName.equals(mainProcessName)) {
            loadCurrentUser();
            CommonPrefs.saveVersionInfo(getApplicationContext());
            screenHeight = ScreenUtil.getScreenHeight(getApplicationContext());
            screenWidth = ScreenUtil.getScreenWidth(getApplicationContext());
        }
    }

    @Override
    public void registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks callback) {
        super.registerActivityLifecycleCallbacks(callback);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.d("BaseApplication", ex.getMessage());
        // 在主线程中重新进入消息循环，吞掉后续异常
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            public void run() {
                // The loop never exits: each Throwable from message dispatch is printed and
                // Looper.loop is entered again, so the main thread keeps handling messages.
                while (true) {
                    try {
                        Looper.loop();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
