// Stand-in for com.google.firebase.storage.FileDownloadTask.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class FileDownloadTask extends Task<FileDownloadTask.TaskSnapshot> {
    public static class TaskSnapshot {
    }

    void done(TaskSnapshot snapshot, Exception error) {
        finish(snapshot, error);
    }
}
