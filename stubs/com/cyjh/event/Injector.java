// Stand-in for the script engine's on-screen message, a host program that is not rebuilt here: it logs the message.
package com.cyjh.event;

import android.util.Log;

public class Injector {

    public static void ShowMessage(String message, int duration, int x, int y) {
        Log.i("Injector", message);
    }
}
