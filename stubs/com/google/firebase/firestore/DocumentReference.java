// Stand-in for Cloud Firestore's DocumentReference (com.google.firebase:firebase-firestore): reads and replaces one document of the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String path;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String path, String id) {
        this.firestore = firestore;
        this.path = path;
        this.id = id;
    }

    /** A snapshot holds a copy of the stored fields; getData() is null when there is no document. */
    public Task<DocumentSnapshot> get() {
        synchronized (firestore.documents) {
            Map<String, Object> stored = firestore.documents.get(path);
            return Tasks.forResult(new DocumentSnapshot(id, stored == null ? null : FieldValue.copyMap(stored)));
        }
    }

    /** Replaces the whole document with data (a Map), after resolving FieldValue sentinels. */
    public Task<Void> set(Object data) {
        synchronized (firestore.documents) {
            firestore.documents.put(path, FieldValue.resolveMap((Map<?, ?>) data));
        }
        return Tasks.forResult(null);
    }
}
