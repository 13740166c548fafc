// Stand-in for Firebase Firestore: a collection is a path under which documents are named.
package com.google.firebase.firestore;

public class CollectionReference {
    private final FirebaseFirestore store;
    private final String path;

    CollectionReference(FirebaseFirestore store, String path) {
        this.store = store;
        this.path = path;
    }

    public DocumentReference document(String name) {
        return store.document(path + "/" + name);
    }
}
