package com.dorratro.tt.core.user;

/**
 * The logged-in user's key facts; loginStatus codes are listed in SignificantLoginInfo.kt.
 */
public interface SignificantLoginInfo {
    int getMyUid();

    String getMyAccount();

    String getMyPhone();

    int getLastUid();

    int getLoginStatus();

    String getUidHash();
}
