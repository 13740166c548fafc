// Stand-in for Firebase Firestore: a document holds its fields in memory, and set with
// SetOptions.merge(), the only option the app uses, adds the given fields to those already there.
package com.google.firebase.firestore;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore store;
    private final String path;
    private final Map<String, Object> fields = new LinkedHashMap<>();

    DocumentReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public CollectionReference collection(String name) {
        return new CollectionReference(store, path + "/" + name);
    }

    public synchronized void set(Map<String, ?> data, SetOptions options) {
        fields.putAll(data);
    }

    /** The fields stored so far, as a copy. */
    public synchronized Map<String, Object> getData() {
        return new HashMap<>(fields);
    }
}
