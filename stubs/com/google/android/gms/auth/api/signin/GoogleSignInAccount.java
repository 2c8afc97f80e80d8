// Stand-in for Google Sign-In (com.google.android.gms:play-services-auth): GoogleSignInAccount.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

/**
 * Holds only the Android account, unlike the SDK's, which also gives email, ID and token.
 */
public class GoogleSignInAccount {
    private final Account account;

    GoogleSignInAccount(Account account) {
        this.account = account;
    }

    public Account getAccount() {
        return account;
    }
}
