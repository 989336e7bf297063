/*
 * Holds one process-wide isLogin flag, which BaseApp's UserUtil.reload sets.
 */
package com.dalvario.user.manager;

public class UserManager {
    private static final UserManager instance = new UserManager();
    public boolean isLogin;

    public static UserManager getInstance() {
        return instance;
    }
}
