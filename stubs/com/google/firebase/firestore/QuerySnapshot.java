// Stand-in for com.google.firebase.firestore.QuerySnapshot: a query's documents and their changes since the last snapshot.
package com.google.firebase.firestore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class QuerySnapshot implements Iterable<DocumentSnapshot> {
    private final List<DocumentSnapshot> documents;
    private final List<DocumentChange> changes = new ArrayList<>();

    QuerySnapshot(List<DocumentSnapshot> documents, List<DocumentSnapshot> previous) {
        this.documents = documents;
        // With no previous list, as from Query.get, no changes are listed, whereas Firestore
        // reports each document of a first snapshot as ADDED.
        if (previous == null) {
            return;
        }
        for (DocumentSnapshot doc : documents) {
            DocumentSnapshot old = find(previous, doc.getId());
            if (old == null) {
                changes.add(new DocumentChange(DocumentChange.Type.ADDED, doc));
            } else if (!old.getData().equals(doc.getData())) {
                changes.add(new DocumentChange(DocumentChange.Type.MODIFIED, doc));
            }
        }
        for (DocumentSnapshot old : previous) {
            if (find(documents, old.getId()) == null) {
                changes.add(new DocumentChange(DocumentChange.Type.REMOVED, old));
            }
        }
    }

    private static DocumentSnapshot find(List<DocumentSnapshot> list, String id) {
        for (DocumentSnapshot doc : list) {
            if (doc.getId().equals(id)) {
                return doc;
            }
        }
        return null;
    }

    public List<DocumentSnapshot> getDocuments() {
        return documents;
    }

    public List<DocumentChange> getDocumentChanges() {
        return changes;
    }

    public boolean isEmpty() {
        return documents.isEmpty();
    }

    public int size() {
        return documents.size();
    }

    @Override
    public Iterator<DocumentSnapshot> iterator() {
        return documents.iterator();
    }
}
