// Stand-in for Firebase Authentication's FirebaseAuth (com.google.firebase:firebase-auth): no sign-in server here, so accounts created with e-mail and password are kept in memory, e-mail sign-in checks them, and a Google credential signs in the account of its ID token.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    /** Password of each e-mail account. */
    private final Map<String, String> passwords = new HashMap<>();
    /** User of each e-mail account and of each Google ID token ("google:" + token). */
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized void signOut() {
        currentUser = null;
    }

    /** Creates the account and signs it in; fails when the e-mail already has an account. */
    public synchronized Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (passwords.containsKey(email)) {
            return Tasks.forException(new FirebaseException("The email address is already in use by another account."));
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(newUid(UUID.randomUUID())));
        return signIn(email);
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        String stored = passwords.get(email);
        if (stored == null) {
            return Tasks.forException(new FirebaseException("There is no user record corresponding to this identifier."));
        }
        if (!stored.equals(password)) {
            return Tasks.forException(new FirebaseException("The password is invalid or the user does not have a password."));
        }
        return signIn(email);
    }

    /** A Google credential signs in the user of its ID token, created on first use. */
    public synchronized Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential.idToken == null) {
            return Tasks.forException(new FirebaseException("The supplied auth credential is malformed or has expired."));
        }
        String key = "google:" + credential.idToken;
        if (!users.containsKey(key)) {
            users.put(key, new FirebaseUser(newUid(UUID.nameUUIDFromBytes(key.getBytes(StandardCharsets.UTF_8)))));
        }
        return signIn(key);
    }

    private Task<AuthResult> signIn(String key) {
        final FirebaseUser user = users.get(key);
        currentUser = user;
        return Tasks.forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }

    /** 28 characters, the length of a Firebase user id. */
    private static String newUid(UUID uuid) {
        return uuid.toString().replace("-", "").substring(0, 28);
    }
}
