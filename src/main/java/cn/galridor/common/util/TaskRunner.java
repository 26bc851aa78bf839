package cn.galridor.common.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a task off the main thread: onPreExecute on the caller's thread, doInBackground on a worker,
 * then onPostExecute on the main thread.
 */
public class TaskRunner {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void execute(final TaskCallback callback) {
        callback.onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                callback.doInBackground();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPostExecute();
                    }
                });
            }
        });
    }

    public interface TaskCallback {
        void onPreExecute();

        void doInBackground();

        void onPostExecute();
    }
}
