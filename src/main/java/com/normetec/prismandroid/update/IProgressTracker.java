/*
 * Receives download progress percentages and completion notices from update tasks.
 */
package com.normetec.prismandroid.update;

public interface IProgressTracker {
	void onProgress(int progress);

	void onComplete();

	void onComplete(UpdateCartoTask task);

	void onComplete(UpdateDocumentTask task);
}
