// Stand-in for com.google.firebase.firestore.DocumentReference: a document path in the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    final FirebaseFirestore store;
    final String path;

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(store, path + "/" + name);
    }

    public Task<DocumentSnapshot> get() {
        TaskCompletionSource<DocumentSnapshot> source = new TaskCompletionSource<>();
        // The task is already complete when returned, unlike Firestore, whose reads finish later.
        source.setResult(new DocumentSnapshot(this, store.read(path)));
        return source.getTask();
    }

    public Task<Void> set(Object data) {
        // The write is done before the task is returned, unlike Firestore, whose task completes
        // only when the write is acknowledged.
        store.write(path, Mapper.toMap(data));
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    /** Fields may be dotted paths into nested maps. */
    @SuppressWarnings("unchecked")
    public Task<Void> update(String field, Object value, Object... moreFieldsAndValues) {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        synchronized (store) {
            Map<String, Object> data = store.read(path);
            if (data == null) {
                source.setException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
                return source.getTask();
            }
            for (int i = -2; i < moreFieldsAndValues.length; i += 2) {
                String[] parts = (i < 0 ? field : (String) moreFieldsAndValues[i]).split("\\.");
                Map<String, Object> target = data;
                for (int p = 0; p < parts.length - 1; p++) {
                    Object child = target.get(parts[p]);
                    Map<String, Object> copy = child instanceof Map ? new LinkedHashMap<>((Map<String, Object>) child) : new LinkedHashMap<>();
                    target.put(parts[p], copy);
                    target = copy;
                }
                target.put(parts[parts.length - 1], Mapper.toValue(i < 0 ? value : moreFieldsAndValues[i + 1]));
            }
            store.write(path, data);
        }
        source.setResult(null);
        return source.getTask();
    }

    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        Object[] last = {new Object()};
        return store.listen(() -> {
            Map<String, Object> data = store.read(path);
            if (!Objects.equals(last[0], data)) {
                last[0] = data;
                listener.onEvent(new DocumentSnapshot(this, data), null);
            }
        });
    }
}
