package com.dalvario.base;

import android.app.Application;
import android.content.SharedPreferences;

import com.dalvario.dgq.util.PrefUtil;
import com.dalvario.user.manager.UserManager;

public class BaseApp extends Application {
    private static BaseApp instance;
    /**
     * The signed-in user; jJbUserUtil and userBaseInfos are one object.
     */
    public static final UserUtil jJbUserUtil = new UserUtil();
    public static final UserUtil userBaseInfos = jJbUserUtil;
    public static int account_book;
    public String currentActivity;
    public boolean isLocked;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        userBaseInfos.reload();
    }

    /**
     * The value stored under key in the app preferences, or null; taken out when remove is true.
     */
    public Object getDataTable(String key, boolean remove) {
        SharedPreferences prefs = PrefUtil.getInstance().prefs;
        Object value = prefs.getAll().get(key);
        if (remove) {
            prefs.edit().remove(key).apply();
        }
        return value;
    }

    public static class UserInfo {
        public String jjbUid;
    }

    public static class UserUtil {
        public final UserInfo userInfo = new UserInfo();

        /**
         * Reads the stored user id back; a user is signed in while one is stored.
         */
        public void reload() {
            userInfo.jjbUid = (String) instance.getDataTable("jjbUid", false);
            UserManager.getInstance().isLogin = userInfo.jjbUid != null;
        }
    }
}
