package plugin.core.plugin;

/**
 * <p>
 * Plugin Handler
 * </p>
 * Distinguish PluginHandler by interface and annotation
 */
public interface PluginHandler {

}
