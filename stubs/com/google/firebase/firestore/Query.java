// Stand-in for com.google.firebase.firestore.Query: filters, order and limit over one in-memory collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore store;
    final String path;
    private final List<Predicate<DocumentSnapshot>> filters = new ArrayList<>();
    private Comparator<DocumentSnapshot> order;
    private String orderField;
    private long limit = -1;

    Query(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(store, path);
        query.filters.addAll(filters);
        query.order = order;
        query.orderField = orderField;
        query.limit = limit;
        return query;
    }

    private Query where(String field, Object value, Predicate<Integer> accept) {
        Query query = copy();
        Object wanted = Mapper.toValue(value);
        query.filters.add(doc -> {
            Integer c = Mapper.compare(doc.get(field), wanted);
            return c != null && accept.test(c);
        });
        return query;
    }

    public Query whereEqualTo(String field, Object value) {
        // A null value never matches here, because comparing null gives null, unlike Firestore,
        // which matches fields that hold null.
        return where(field, value, c -> c == 0);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, value, c -> c < 0);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, value, c -> c > 0);
    }

    public Query orderBy(String field, Direction direction) {
        Query query = copy();
        Comparator<DocumentSnapshot> next = (a, b) -> {
            Integer c = Mapper.compare(a.get(field), b.get(field));
            return c == null ? 0 : direction == Direction.DESCENDING ? -c : c;
        };
        query.order = order == null ? next : order.thenComparing(next);
        // Documents without an ordered field are left out, as Firestore does.
        query.filters.add(doc -> doc.get(field) != null);
        return query;
    }

    public Query limit(long limit) {
        Query query = copy();
        // Zero gives no documents and a negative limit gives all, unlike Firestore, which throws
        // on any limit that is not positive.
        query.limit = limit;
        return query;
    }

    List<DocumentSnapshot> run() {
        List<DocumentSnapshot> result = new ArrayList<>();
        for (DocumentSnapshot doc : store.list(path)) {
            if (filters.stream().allMatch(f -> f.test(doc))) {
                result.add(doc);
            }
        }
        if (order != null) {
            result.sort(order);
        }
        return limit >= 0 && result.size() > limit ? new ArrayList<>(result.subList(0, (int) limit)) : result;
    }

    public Task<QuerySnapshot> get() {
        TaskCompletionSource<QuerySnapshot> source = new TaskCompletionSource<>();
        source.setResult(new QuerySnapshot(run(), null));
        return source.getTask();
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        List<DocumentSnapshot>[] last = new List[]{null};
        return store.listen(() -> {
            List<DocumentSnapshot> now = run();
            QuerySnapshot snapshot = new QuerySnapshot(now, last[0] == null ? new ArrayList<>() : last[0]);
            if (last[0] == null || !snapshot.getDocumentChanges().isEmpty()) {
                last[0] = now;
                listener.onEvent(snapshot, null);
            }
        });
    }
}
