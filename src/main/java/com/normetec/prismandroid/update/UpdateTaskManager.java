/*
 * Drives one UpdateTask at a time and mirrors it in a horizontal ProgressDialog, acting both as
 * the task's progress tracker and as the dialog's cancel listener. setupTask attaches this manager
 * and starts the task on the thread pool. The dialog appears on the first progress report, and
 * completion or cancellation notifies the listener and clears the task. retainTask and
 * handleRetainedTask let a running task be detached from one manager and reattached to another.
 */
package com.normetec.prismandroid.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.normetec.prismandroid.vue.util.PrismUtils;
import com.tallevio.prismandroid.R;

public final class UpdateTaskManager implements IProgressTracker, DialogInterface.OnCancelListener {
    private OnUpdateTaskCompleteListener mTaskCompleteListener;
    private UpdateTask mAsyncTask;
    private ProgressDialog mProgressDialog;

    public UpdateTaskManager(Context context, OnUpdateTaskCompleteListener listener) {
        mTaskCompleteListener = listener;

        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setOnCancelListener(this);
        mProgressDialog.setTitle(R.string.updating);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCanceledOnTouchOutside(false);
    }


    /**
     * Expects a non-null task; the tracker is attached before execution starts, so no progress
     * update is lost.
     */
    public void setupTask(UpdateTask task) {
        mAsyncTask = task;

        if (mProgressDialog != null) {
            mProgressDialog.setTitle(PrismUtils.getString(R.string.updating).concat(" (").concat(mAsyncTask.getLibelle()).concat(")"));
            // Tasks flagged initialiser cannot be cancelled by the user.
            if (mAsyncTask.initialiser) {
                mProgressDialog.setCancelable(false);
            } else {
                mProgressDialog.setCancelable(true);
            }
        }

        mAsyncTask.setProgressTracker(this);
        mAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onProgress(int value) {
        // The dialog is shown lazily; setProgressTracker sends 0 at once, so it appears as soon as
        // the task is set up.
        if (!mProgressDialog.isShowing()) {
            PrismUtils.afficherDialog(mProgressDialog);
        }

        mProgressDialog.setProgress(value);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        try {
            // cancel(true) interrupts the download; the listener is still called with the task,
            // whose getResult stays null.
            mAsyncTask.cancel(true);
            mTaskCompleteListener.onUpdateTaskComplete(mAsyncTask);
        } catch (Exception e) {
            Log.e("MAJ", "MAJ", e);
        }
        mAsyncTask = null;
    }

    @Override
    public void onComplete() {
        try {
            // A failed dismiss is logged and ignored so the listener is still notified.
            mProgressDialog.dismiss();
        } catch (Throwable r) {
            Log.e("UPDATE_TASK", "DISMISS ERR PROGRSSBAR", r);
        }
        mTaskCompleteListener.onUpdateTaskComplete(mAsyncTask);
        mAsyncTask = null;
    }

    @Override
    public void onComplete(UpdateDocumentTask task) {

    }

    @Override
    public void onComplete(UpdateCartoTask task) {
        onComplete();
    }

    public Object retainTask() {
        if (mAsyncTask != null) {
            // Detaching stops callbacks into this manager's dialog while the download keeps
            // running.
            mAsyncTask.setProgressTracker(null);
        }
        return mAsyncTask;
    }

    /**
     * Anything that is not an UpdateTask, null included, is ignored; reattaching replays progress
     * and, if the download has already finished, onComplete.
     */
    public void handleRetainedTask(Object retainedTask) {
        if (retainedTask instanceof UpdateTask) {
            mAsyncTask = (UpdateTask) retainedTask;
            mAsyncTask.setProgressTracker(this);
        }
    }

    public boolean isWorking() {
        return mAsyncTask != null;
    }

}
