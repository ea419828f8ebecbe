package com.cyjh.elfin;

import android.app.Application;

import com.cyjh.elfin.constant.Constants;
import com.cyjh.mq.sdk.MqRunner;
import com.cyjh.share.util.FileUtil;

import plugin.PluginServer;

public class AppContext extends Application {

    private static AppContext instance;

    public static AppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PluginServer.startServer();
    }

    /**
     * Hands the engine the script unpacked in the script folder.
     */
    public void updateEngineScript() {
        MqRunner.getInstance().setScript(FileUtil.createDataDataFileDir(this, Constants.SD_CARD_SCRIPT_ASSETS));
    }
}
