// Stand-in for the chat SDK's error codes: the reasons a connection drops.
package com.hyphenate;

public class EMError {
    public static final int USER_REMOVED = 1;
    public static final int USER_LOGIN_ANOTHER_DEVICE = 2;
}
