// Stand-in for Firebase Auth (com.google.firebase.auth.FirebaseAuth), which can't be had here:
// one signed-in user or none, kept in memory. It starts signed out; only tests and the start
// example sign a user in, through signInStandIn.
package com.google.firebase.auth;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    /**
     * Needs no FirebaseApp here; the real call throws without an initialized default app.
     */
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    /** Stand-in call, not Firebase's: signs in the user with this uid. */
    public void signInStandIn(String uid) {
        currentUser = new FirebaseUser(uid);
    }
}
