/*
 * Downloads a zipped script package on a background AsyncTask and installs it over the current
 * one. The map passed to downloadScript supplies the URL under "link" and the version to record
 * under "version". The archive is saved under a random UUID file name and unzipped into the script
 * assets directory. Once that succeeds, the archive is deleted, the version is saved, the engine
 * is stopped and reloaded, and a ScriptUIEvent is posted. KillerContext.updating is cleared on
 * every download outcome.
 */
package killer.util;

import android.os.AsyncTask;
import android.util.Log;

import com.cyjh.elfin.AppContext;
import com.cyjh.elfin.constant.Constants;
import com.cyjh.elfin.entity.ScriptUIEvent;
import com.cyjh.event.Injector;
import com.cyjh.mq.sdk.MqRunner;
import com.cyjh.share.util.DownloadUtil;
import com.cyjh.share.util.FileUtil;
import com.cyjh.share.util.SpUtil;
import com.cyjh.share.util.ZipUtil;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import killer.KillerContext;

import org.greenrobot.eventbus.EventBus;

public class ScriptDownloadHelper {

    /**
     * Event code carried by the ScriptUIEvent that is posted once a new script has been unpacked
     * and the engine reloaded.
     */
    public static int HOT_SCRIPT_DOWNLOAD_IMMEDIATELY_AND_ENGINE_RUNNING = 1003;

    private static ScriptDownloadHelper instance;

    public void downloadScript(Map map) {
        ScriptDownloadTask task = new ScriptDownloadTask();
        task.execute(map);
    }

    /**
     * Lazily creates the shared helper. The second null check inside the lock keeps two threads
     * that race past the first check from creating two instances.
     */
    public static ScriptDownloadHelper get() {
        if (null == instance) {
            synchronized (ScriptDownloadHelper.class) {
                if (null == instance) {
                    instance = new ScriptDownloadHelper();
                }
                return instance;
            }
        }
        return instance;
    }

    private static class ScriptDownloadTask extends AsyncTask<Map, Integer, Object> {

        @Override
        protected Object doInBackground(Map... maps) {
            // Only the first map is used. A call with no maps does nothing and returns null.
            if (maps.length > 0) {
                final Map map = maps[0];
                String path = AppContext.getInstance().getPackageName() + File.separator + Constants.SD_CARD_SCRIPT_DIR;
                // A random UUID file name keeps separate downloads from writing to the same
                // archive file.
                File dest = FileUtil.getFileByPath(AppContext.getInstance(), path, UUID.randomUUID().toString());
                DownloadUtil.get().download((String) map.get("link"), dest.getParentFile().getAbsolutePath(), dest.getName(), -1, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File dest) {
                        try {
                            Log.i("ScriptDownloadHelper", "afterDownloadSuccess --> 1 开始解压……");
                            boolean zipSuc = ZipUtil.unzipFile(dest, FileUtil.createDataDataFileDir(AppContext.getInstance(), Constants.SD_CARD_SCRIPT_ASSETS));
                            Log.i("ScriptDownloadHelper", "afterDownloadSuccess --> 2 解压是否成功：" + zipSuc);
                            // Only a successful unzip deletes the archive, saves the version and
                            // restarts the engine. A failed unzip leaves the archive on disk and
                            // keeps the old script.
                            if (zipSuc) {
                                FileUtil.deleteSingleFile(dest);
                                SpUtil.getInstance().setAppVersion(String.valueOf(map.get("version")));
                                // The engine is stopped and updateEngineScript runs before the
                                // event is posted, so listeners hear of the update only after the
                                // reload.
                                MqRunner.getInstance().stop();
                                AppContext.getInstance().updateEngineScript();
                                EventBus.getDefault().post(new ScriptUIEvent(HOT_SCRIPT_DOWNLOAD_IMMEDIATELY_AND_ENGINE_RUNNING));
                            }
                        } catch (Exception ex) {
                            Log.e("ScriptDownloadHelper", "afterDownloadSuccess", ex);
                        }
                        // Runs whether the unzip succeeded, failed or threw, so the updating flag
                        // is cleared after every successful download.
                        KillerContext.updating = false;
                    }
                    @Override
                    public void onDownloading(long downloaded, long count, int progress) {
                        Injector.ShowMessage(String.format("下载进度(%s)", progress), 1000, 0, 0);
                    }
                    @Override
                    public void onDownloadFailed(Exception e) {
                        KillerContext.updating = false;
                    }
                });
            }
            return null;
        }
    }
}
