// Stand-in for com.google.firebase.firestore.FirebaseFirestore: one in-memory document store per process, seeded from seed.json.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;
import com.google.firebase.Timestamp;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.json.JSONArray;
import org.json.JSONObject;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Runnable> listeners = new ArrayList<>();
    final Handler main = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
            instance.seed();
        }
        return instance;
    }

    /**
     * Settings are ignored here, unlike Firestore, which applies them and throws once the instance
     * has started.
     */
    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public CollectionReference collection(String path) {
        // Unlike Firestore, which rejects a path that does not name a collection, any path is
        // accepted.
        return new CollectionReference(this, path);
    }

    synchronized Map<String, Object> read(String path) {
        Map<String, Object> data = documents.get(path);
        return data == null ? null : new LinkedHashMap<>(data);
    }

    void write(String path, Map<String, Object> data) {
        synchronized (this) {
            if (data == null) {
                documents.remove(path);
            } else {
                documents.put(path, data);
            }
        }
        notifyListeners();
    }

    synchronized List<DocumentSnapshot> list(String collectionPath) {
        List<DocumentSnapshot> result = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : documents.entrySet()) {
            String rest = e.getKey().startsWith(prefix) ? e.getKey().substring(prefix.length()) : null;
            if (rest != null && !rest.contains("/")) {
                result.add(new DocumentSnapshot(new DocumentReference(this, e.getKey()), new LinkedHashMap<>(e.getValue())));
            }
        }
        return result;
    }

    ListenerRegistration listen(Runnable listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        main.post(listener);
        return () -> {
            synchronized (listeners) {
                listeners.remove(listener);
            }
        };
    }

    private void notifyListeners() {
        synchronized (listeners) {
            for (Runnable listener : listeners) {
                main.post(listener);
            }
        }
    }

    private void seed() {
        try (InputStream in = FirebaseFirestore.class.getResourceAsStream("seed.json")) {
            JSONObject seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (Iterator<String> paths = seed.keys(); paths.hasNext(); ) {
                String path = paths.next();
                documents.put(path, fromJson(seed.getJSONObject(path)));
            }
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read the Firestore seed", e);
        }
    }

    private static Map<String, Object> fromJson(JSONObject object) throws Exception {
        Map<String, Object> map = new LinkedHashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, fromJsonValue(object.get(key)));
        }
        return map;
    }

    private static Object fromJsonValue(Object value) throws Exception {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            // {"@timestamp": seconds} stands for a Timestamp
            return object.has("@timestamp") ? new Timestamp(object.getLong("@timestamp"), 0) : fromJson(object);
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(fromJsonValue(((JSONArray) value).get(i)));
            }
            return list;
        }
        if (value == JSONObject.NULL) {
            return null;
        }
        return Mapper.toValue(value);
    }
}
