// Stand-in for Firebase Authentication's GoogleAuthProvider (com.google.firebase:firebase-auth): wraps a Google Sign-In ID token as a credential.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential(idToken);
    }
}
