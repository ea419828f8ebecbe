package plugin;

import android.util.Log;

import java.io.IOException;
import java.util.Map;

import killer.basic.Config;

import plugin.core.plugin.PluginRegisterManager;
import plugin.framework.httpserver.NanoHTTPD;
import plugin.plugin.Register;

public class PluginServer extends NanoHTTPD {

    public static final String TAG = "PluginServer";

    private static PluginServer instance;

    private final PluginRegisterManager pluginRegisterManager = new PluginRegisterManager();

    /**
     * Routes are registered in the constructor, so they exist before the server can start.
     */
    public PluginServer() {
        super("127.0.0.1", 9434);
        pluginRegisterManager.registerPlugin(new Register());
    }

    @Override
    public Response serve(IHTTPSession session) {
        String respData;
        try {
            String uri = session.getUri();
            // The whole parameter map goes to the handler as one argument, so routed methods must
            // take exactly one Map-compatible parameter.
            Map<String, String> parameter = getParameter(session);
            respData = String.valueOf(pluginRegisterManager.dispatcher(uri, parameter));
        } catch (Exception e) {
            Log.e(TAG, "serve", e);
            // The exception message becomes the reply body, so callers receive the error text as
            // an ordinary response.
            respData = e.getMessage();
        }
        return newFixedLengthResponse(respData);
    }

    /**
     * Does nothing if the server is already alive. It makes up to four start attempts and only
     * logs each IOException. The first success writes "ok" and the URL and returns; if all four
     * attempts fail, "fail" is written.
     */
    public static synchronized void startServer() {
        PluginServer pluginServer = PluginServer.get();
        if (!pluginServer.isAlive()) {
            for (int i = 0; i < 4; i++) {
                try {
                    pluginServer.start();
                    // getListeningPort reports the port actually bound, rather than assuming the
                    // one given to the constructor.
                    String pluginUrl = "http://127.0.0.1:" + pluginServer.getListeningPort();
                    Config.writeConfig("$pluginStart", "ok");
                    Config.writeConfig("$pluginUrl", pluginUrl);
                    return;
                } catch (IOException e) {
                    Log.e(TAG, "插件服务启动失败", e);
                }
            }
            Config.writeConfig("$pluginStart", "fail");
        }
    }

    public PluginRegisterManager getPluginRegisterManager() {
        return pluginRegisterManager;
    }

    public static PluginServer get() {
        if (instance == null) {
            synchronized (PluginServer.class) {
                if (instance == null) {
                    instance = new PluginServer();
                }
                return instance;
            }
        }
        return instance;
    }

}
