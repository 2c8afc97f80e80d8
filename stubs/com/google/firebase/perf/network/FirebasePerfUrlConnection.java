// Stand-in for Firebase Performance Monitoring (com.google.firebase:firebase-perf):
// FirebasePerfUrlConnection. Nothing is measured here, so the connection is handed back as it is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    private FirebasePerfUrlConnection() {
    }

    public static Object instrument(Object connection) {
        return connection;
    }
}
