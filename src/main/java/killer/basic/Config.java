/*
 * Stores string settings as one JSON object in the file script.cfg.user under the app's files
 * directory. Both methods reread the whole file on every call, and the write rewrites the full
 * object. Both are synchronized on the class, so a read never runs in the middle of another
 * thread's read-modify-write.
 */
package killer.basic;

import com.cyjh.elfin.AppContext;
import com.cyjh.share.util.FileUtil;
import com.cyjh.share.util.GsonExUtil;
import com.google.gson.JsonObject;

import java.io.File;

public class Config {
    /**
     * Returns dfValue when reading or parsing throws, when the key is absent, or when getAsString
     * throws. Gson's getAsString throws for a JSON null or an object value, and that exception is
     * caught here as well.
     */
    public synchronized static String readConfig(String name, String dfValue) {
        try {
            File file = FileUtil.getFileByAbsolutePath(
                    AppContext.getInstance().getFilesDir().getAbsolutePath(),"script.cfg.user");
            String content = FileUtil.readStringFromFile(file);
            JsonObject data = GsonExUtil.parsData(content, JsonObject.class);
            if (null != data) {
                String value = null;
                if (data.get(name) != null)
                    value = data.get(name).getAsString();
                if (null != value) {
                    return value;
                }
            }
        } catch (Exception ex) {
        }
        return dfValue;
    }

    /**
     * Unlike readConfig, any failure here goes to the caller. When parsing yields null, it starts
     * from an empty object, so the rewritten file then holds only this key.
     */
    public synchronized static void writeConfig(String name, String val) {
        File file = FileUtil.getFileByAbsolutePath(
                AppContext.getInstance().getFilesDir().getAbsolutePath(),"script.cfg.user");
        String content = FileUtil.readStringFromFile(file);
        JsonObject data = GsonExUtil.parsData(content, JsonObject.class);
        if(data == null) {
            data = new JsonObject();
        }
        data.addProperty(name, val);
        String text = GsonExUtil.getGson().toJson(data);
        FileUtil.writeStringToFile(file, text);
    }
}
