// Stand-in for Cloud Firestore's DocumentSnapshot (com.google.firebase:firebase-firestore): the fields of one document read from the in-memory FirebaseFirestore stand-in.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public Map<String, Object> getData() {
        return data;
    }
}
