/*
 * Callback notified with the update task that has finished.
 */
package com.normetec.prismandroid.update;

public interface OnUpdateTaskCompleteListener {
	void onUpdateTaskComplete(UpdateTask fichierFusion);
}
