package killer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyjh.elfin.AppContext;
import com.cyjh.elfin.constant.Constants;
import com.cyjh.elfin.entity.ScriptUIEvent;
import com.cyjh.share.util.FileUtil;
import com.cyjh.share.util.SpUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import killer.basic.Config;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import plugin.PluginServer;
import plugin.core.plugin.PluginHandler;
import plugin.core.plugin.PluginMapper;
import plugin.core.plugin.PluginRegister;
import plugin.core.plugin.PluginRegisterManager;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String UPDATE = "http://127.0.0.1:9434/killer/script/update";

    private HttpServer files;

    private final List<Integer> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        KillerContext.updating = false;
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/script.zip", exchange -> {
            ByteArrayOutputStream zip = new ByteArrayOutputStream();
            try (ZipOutputStream out = new ZipOutputStream(zip)) {
                out.putNextEntry(new ZipEntry("lib/main.lua"));
                out.write("print(1)".getBytes(StandardCharsets.UTF_8));
            }
            send(exchange, 200, zip.toByteArray());
        });
        files.createContext("/bad.zip", exchange -> send(exchange, 200, "not a zip".getBytes(StandardCharsets.UTF_8)));
        files.start();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        files.stop(0);
    }

    @Subscribe
    public void onEvent(ScriptUIEvent event) {
        events.add(event.getCode());
    }

    @Test
    public void pluginServerStartsAndRoutesRequests() throws Exception {
        assertEquals("null", request("http://127.0.0.1:9434/killer/script/none", null));
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.2", 9434).close());
        PluginServer.get().stop();
        try (ServerSocket taken = new ServerSocket(9434)) {
            PluginServer.startServer();
            assertEquals("fail", Config.readConfig("$pluginStart", null));
        }
        AppContext.getInstance().onCreate();
        assertEquals("ok", Config.readConfig("$pluginStart", null));
        assertEquals("http://127.0.0.1:9434", Config.readConfig("$pluginUrl", null));

        KillerContext.updating = true;
        assertEquals("false", request(UPDATE + "?version=2&link=" + link("/script.zip"), null));
        assertTrue(KillerContext.updating);
    }

    @Test
    public void updateDownloadsAndUnpacksScript() throws Exception {
        assertEquals("true", request(UPDATE, "link=" + link("/script.zip") + "&version=2"));
        awaitUpdate();

        File script = FileUtil.createDataDataFileDir(AppContext.getInstance(), Constants.SD_CARD_SCRIPT_ASSETS);
        assertEquals("print(1)", FileUtil.readStringFromFile(new File(script, "lib/main.lua")));
        assertEquals(0, new File(AppContext.getInstance().getFilesDir(), AppContext.getInstance().getPackageName() + "/" + Constants.SD_CARD_SCRIPT_DIR).list().length);
        assertEquals("2", preferences().getString(SpUtil.KEY_APP_VERSION, null));
        assertEquals(List.of(1003), events);
    }

    @Test
    public void failedUpdateChangesNothing() throws Exception {
        for (String path : new String[]{"/missing.zip", "/bad.zip"}) {
            assertEquals("true", request(UPDATE + "?version=3&link=" + link(path), null));
            awaitUpdate();
        }
        assertNull(preferences().getString(SpUtil.KEY_APP_VERSION, null));
        assertEquals(0, FileUtil.createDataDataFileDir(AppContext.getInstance(), Constants.SD_CARD_SCRIPT_ASSETS).list().length);
        assertTrue(events.isEmpty());
    }

    @Test
    public void userConfigReadsWhatIsWritten() throws Exception {
        assertEquals("none", Config.readConfig("name", "none"));
        Config.writeConfig("name", "value");
        assertEquals("value", Config.readConfig("name", "none"));
        assertEquals("none", Config.readConfig("missing", "none"));

        File file = new File(AppContext.getInstance().getFilesDir(), "script.cfg.user");
        Files.write(file.toPath(), "{bad".getBytes(StandardCharsets.UTF_8));
        assertEquals("none", Config.readConfig("name", "none"));
        Config.writeConfig("name", "again");
        assertEquals("again", Config.readConfig("name", "none"));
    }

    @Test
    public void registryRoutesMappedMethodsOnly() throws Exception {
        PluginRegisterManager manager = new PluginRegisterManager();
        manager.registerPlugin(new PluginRegister() {
            @Override
            public void register(List<PluginHandler> pluginHandlerList) {
                pluginHandlerList.add(new EchoHandler());
                pluginHandlerList.add(new UnmappedHandler());
            }

            @Override
            public String getPluginName() {
                return "test";
            }
        });
        assertEquals("b", manager.dispatcher("/test/echo/get", Map.of("a", "b")));
        assertNull(manager.dispatcher("/test/echo/hidden", Map.of("a", "b")));
    }

    @PluginMapper("echo")
    public static class EchoHandler implements PluginHandler {

        @PluginMapper("get")
        public String get(Map<String, String> map) {
            return map.get("a");
        }

        public String hidden(Map<String, String> map) {
            return map.get("a");
        }
    }

    public static class UnmappedHandler implements PluginHandler {

        @PluginMapper("get")
        public String get(Map<String, String> map) {
            return "unmapped";
        }
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private String link(String path) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + path;
    }

    private static String request(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = conn.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void awaitUpdate() throws InterruptedException {
        for (int i = 0; i < 100 && KillerContext.updating; i++) {
            Thread.sleep(100);
        }
        assertFalse(KillerContext.updating);
    }

    private static SharedPreferences preferences() {
        return AppContext.getInstance().getSharedPreferences(SpUtil.SP_NAME, Context.MODE_PRIVATE);
    }
}
