package plugin.plugin;

import java.util.List;
import java.util.Map;

import killer.KillerContext;
import killer.util.ScriptDownloadHelper;

import plugin.core.plugin.PluginHandler;
import plugin.core.plugin.PluginMapper;
import plugin.core.plugin.PluginRegister;

/**
 * The app's plugin: routes /killer/script/update to a hot script update.
 */
public class Register implements PluginRegister {

    @Override
    public void register(List<PluginHandler> pluginHandlerList) {
        pluginHandlerList.add(new ScriptHandler());
    }

    @Override
    public String getPluginName() {
        return "killer";
    }

    @PluginMapper("script")
    public static class ScriptHandler implements PluginHandler {

        /**
         * @param map link (URL of the script's zip) and version
         * @return whether an update started: none starts while one runs
         */
        @PluginMapper("update")
        public boolean update(Map<String, String> map) {
            synchronized (KillerContext.class) {
                if (KillerContext.updating) {
                    return false;
                }
                KillerContext.updating = true;
            }
            ScriptDownloadHelper.get().downloadScript(map);
            return true;
        }
    }
}
