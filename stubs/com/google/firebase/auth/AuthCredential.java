// Stand-in for Firebase Authentication's AuthCredential (com.google.firebase:firebase-auth): a Google ID token for FirebaseAuth.signInWithCredential.
package com.google.firebase.auth;

public class AuthCredential {
    final String idToken;

    AuthCredential(String idToken) {
        this.idToken = idToken;
    }
}
