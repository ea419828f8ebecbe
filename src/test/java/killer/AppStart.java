package killer;

import com.cyjh.elfin.AppContext;
import com.cyjh.elfin.constant.Constants;
import com.cyjh.share.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app and serves the plugin server on port 9434 for -Drun.seconds (600 by default):
 * mvn -q test -Dtest=AppStart -Drun.seconds=600
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws InterruptedException {
        AppContext app = AppContext.getInstance();
        System.out.println("files folder: " + app.getFilesDir());
        System.out.println("script folder: " + FileUtil.createDataDataFileDir(app, Constants.SD_CARD_SCRIPT_ASSETS));
        System.out.println("plugin server: http://127.0.0.1:9434");
        long end = System.currentTimeMillis() + Integer.getInteger("run.seconds", 600) * 1000L;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(200);
        }
    }
}
