// Stand-in for Firebase Firestore, which is not served: an in-memory document store with the
// members the app calls. Documents live for the life of the process.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static final FirebaseFirestore INSTANCE = new FirebaseFirestore();
    private final Map<String, DocumentReference> documents = new LinkedHashMap<>();

    public static FirebaseFirestore getInstance() {
        return INSTANCE;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, path);
    }

    synchronized DocumentReference document(String path) {
        DocumentReference document = documents.get(path);
        if (document == null) {
            document = new DocumentReference(this, path);
            documents.put(path, document);
        }
        return document;
    }
}
