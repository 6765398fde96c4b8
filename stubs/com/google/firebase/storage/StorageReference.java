// Stand-in for com.google.firebase.storage.StorageReference: a path under the storage folder; seed objects come from seed/.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.net.Uri;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(storage, path.isEmpty() ? name : path + "/" + name);
    }

    private File file() {
        File file = new File(storage.root, path);
        if (!file.exists()) {
            try (InputStream seed = StorageReference.class.getResourceAsStream("seed/" + path)) {
                if (seed != null) {
                    file.getParentFile().mkdirs();
                    Files.copy(seed, file.toPath());
                }
            } catch (Exception ignored) {
                // no seed object: the file stays missing
            }
        }
        return file;
    }

    public UploadTask putFile(Uri uri) {
        UploadTask task = new UploadTask();
        try (InputStream in = ActivityThread.currentApplication().getContentResolver().openInputStream(uri)) {
            File file = new File(storage.root, path);
            file.getParentFile().mkdirs();
            // The copy finishes before returning, unlike Firebase, whose upload runs in the
            // background.
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.done(new UploadTask.TaskSnapshot(), null);
        } catch (Exception e) {
            task.done(null, new StorageException("Upload of " + uri + " failed: " + e.getMessage()));
        }
        return task;
    }

    public Task<Uri> getDownloadUrl() {
        TaskCompletionSource<Uri> source = new TaskCompletionSource<>();
        File file = file();
        if (file.isFile()) {
            // The result is a file: Uri of the local copy, unlike Firebase Storage, which gives an
            // https download URL.
            source.setResult(Uri.fromFile(file));
        } else {
            source.setException(new StorageException("Object does not exist at location: " + path));
        }
        return source.getTask();
    }

    public FileDownloadTask getFile(File destination) {
        FileDownloadTask task = new FileDownloadTask();
        try {
            Files.copy(file().toPath(), destination.toPath(), StandardCopyOption.REPLACE_EXISTING);
            task.done(new FileDownloadTask.TaskSnapshot(), null);
        } catch (Exception e) {
            task.done(null, new StorageException("Object does not exist at location: " + path));
        }
        return task;
    }
}
