// Stand-in for Cloud Firestore's FieldValue (com.google.firebase:firebase-firestore): the server-timestamp and array-union sentinels, resolved when the in-memory FirebaseFirestore stand-in stores a document.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

public final class FieldValue {
    private final List<Object> unionElements;

    private FieldValue(List<Object> unionElements) {
        this.unionElements = unionElements;
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(null);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(Arrays.asList(elements));
    }

    /**
     * A set() replaces the document, so an array union yields its own elements without duplicates,
     * and a server timestamp the time of the write. Integers are stored as Long, as Firestore does.
     */
    static Map<String, Object> resolveMap(Map<?, ?> data) {
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> entry : data.entrySet()) {
            out.put((String) entry.getKey(), resolve(entry.getValue()));
        }
        return out;
    }

    private static Object resolve(Object value) {
        if (value instanceof FieldValue) {
            FieldValue fieldValue = (FieldValue) value;
            if (fieldValue.unionElements == null) {
                return Timestamp.now();
            }
            return resolve(new ArrayList<>(new LinkedHashSet<>(fieldValue.unionElements)));
        }
        if (value instanceof Map) {
            return resolveMap((Map<?, ?>) value);
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object element : (List<?>) value) {
                out.add(resolve(element));
            }
            return out;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        return value;
    }

    /** Readers get their own lists and maps, as each real read decodes a fresh copy. */
    static Map<String, Object> copyMap(Map<String, Object> stored) {
        return resolveMap(stored);
    }
}
