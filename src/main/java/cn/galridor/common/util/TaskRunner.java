/*
 * Runs the three callbacks one after another on a single thread.
 */
package cn.galridor.common.util;

/**
 * Runs a task's three steps in order on the calling thread: onPreExecute, doInBackground, then
 * onPostExecute, so what the task sets is there when execute returns.
 */
public class TaskRunner {

    /**
     * An exception in any step stops the later ones, so onPostExecute is skipped when
     * doInBackground throws.
     */
    public void execute(TaskCallback callback) {
        callback.onPreExecute();
        callback.doInBackground();
        callback.onPostExecute();
    }

    public interface TaskCallback {
        void onPreExecute();

        void doInBackground();

        void onPostExecute();
    }
}
