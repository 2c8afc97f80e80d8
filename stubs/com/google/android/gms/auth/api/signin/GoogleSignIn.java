// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): GoogleSignIn.
// There is no Google account service here, so no one can sign in and no account is ever signed in.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return null;
    }
}
