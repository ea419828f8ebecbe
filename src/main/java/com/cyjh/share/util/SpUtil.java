package com.cyjh.share.util;

import android.content.Context;

import com.cyjh.elfin.AppContext;

public class SpUtil {

    public static final String SP_NAME = "app";

    public static final String KEY_APP_VERSION = "app_version";

    private static final SpUtil instance = new SpUtil();

    public static SpUtil getInstance() {
        return instance;
    }

    public void setAppVersion(String version) {
        AppContext.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .edit().putString(KEY_APP_VERSION, version).apply();
    }
}
