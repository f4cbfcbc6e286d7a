// Plain stand-in for Firebase's instance id (com.google.firebase:firebase-iid), used in its place
// (see FirebaseInstanceId): only the member this app reads (token).
package com.google.firebase.iid;

/** What FirebaseInstanceId.getInstanceId() completes with. */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
