package plugin.core.plugin;

import java.util.List;

/**
 * <p>
 * 路由插件注册商
 * </p>
 *
 */
public interface PluginRegister {

    /**
     * register PluginHandler List
     * @param pluginHandlerList register PluginHandler
     */
    void register(List<PluginHandler> pluginHandlerList);

    /**
     * Implement this method return plugin name
     * and will be required to prefix the route.
     * @return plugin name
     */
    String getPluginName();

}
