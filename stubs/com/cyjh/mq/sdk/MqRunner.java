// Stand-in for the script engine's runner, a host program that is not rebuilt here:
// it logs what it is told.
package com.cyjh.mq.sdk;

import android.util.Log;

import java.io.File;

public class MqRunner {

    private static final MqRunner instance = new MqRunner();

    public static MqRunner getInstance() {
        return instance;
    }

    public void stop() {
        Log.i("MqRunner", "stop");
    }

    public void setScript(File script) {
        Log.i("MqRunner", "script " + script);
    }
}
