// Stand-in for Firebase's FirebaseInstanceId: the instance id service is a host that cannot be
// reached here, so the token is made on the device (a random UUID) and kept for the process.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static FirebaseInstanceId instance;
    private final String token = UUID.randomUUID().toString();

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    /**
     * Never null here; Firebase returns null until a token has been fetched.
     */
    public String getToken() {
        return token;
    }
}
