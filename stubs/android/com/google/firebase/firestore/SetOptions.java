// Stand-in for Firebase Firestore: the one option the app uses, merging into a document.
package com.google.firebase.firestore;

public final class SetOptions {
    private SetOptions() {
    }

    public static SetOptions merge() {
        return new SetOptions();
    }
}
