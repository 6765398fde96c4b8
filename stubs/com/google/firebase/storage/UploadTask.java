// Stand-in for com.google.firebase.storage.UploadTask.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class UploadTask extends Task<UploadTask.TaskSnapshot> {
    /**
     * Holds nothing, unlike Firebase's.
     */
    public static class TaskSnapshot {
    }

    void done(TaskSnapshot snapshot, Exception error) {
        finish(snapshot, error);
    }
}
