/*
 * Builds and serves a table that maps URL paths to handler methods. registerPlugin asks a
 * PluginRegister to fill a list with handlers and keeps those whose class carries @PluginMapper.
 * For each annotated method declared on such a class, it stores a PluginMethod under
 * "/pluginName/classValue/methodValue". dispatcher looks up the exact URI and invokes the stored
 * method with the given arguments.
 */
package plugin.core.plugin;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * <p>
 * 路由注册中心
 * </p>
 */
public class PluginRegisterManager {

    /**
     * The table is static, so every manager instance shares it. Registering the same path again
     * replaces the earlier entry, and the concurrent map lets lookups run alongside registration.
     */
    private static final ConcurrentMap<String, PluginMethod> handleMethods = new ConcurrentHashMap<>();

    /**
     * Matching is exact string equality, so a trailing slash or a different letter case misses. A
     * missing route returns null rather than throwing.
     */
    public Object dispatcher(String uri, Object... arg) throws InvocationTargetException, IllegalAccessException {
        PluginMethod handlerMethod = handleMethods.get(uri);
        if (handlerMethod != null) {
            return handlerMethod.invoke(arg);
        }
        return null;
    }

    /**
     *register PluginRegister
     * @param pluginRegister pluginRegister
     */
    public void registerPlugin(PluginRegister pluginRegister) {
        List<PluginHandler> pluginHandlerList = new ArrayList<>();

        // 获取到插件中的所有 PluginHandler
        pluginRegister.register(pluginHandlerList);

        // An empty handler list registers nothing.
        if (pluginHandlerList.size() > 0) {
            // 注册插件中的所有 Handler
            registerPluginHandler(pluginRegister, pluginHandlerList);
        }
    }

    /**
     * 注册 PluginHandler
     * @param pluginRegister pluginRegister
     * @param pluginHandlerList PluginHandlerList
     */
    private void registerPluginHandler(PluginRegister pluginRegister, List<PluginHandler> pluginHandlerList) {
        for (PluginHandler pluginHandler : pluginHandlerList) {

            // 判断PluginHandler 是否包含 PluginMapper注解
            if (pluginHandler.getClass().getAnnotation(PluginMapper.class) != null) {

                // 解析 PluginHandler中的所有方法 url与方法映射关系
                detectHandlerMethods(pluginRegister, pluginHandler);
            }
        }
    }


    /**
     * 查找PluginHandler Method
     * @param pluginRegister pluginRegister
     * @param pluginHandler pluginHandler
     */
    private void detectHandlerMethods(PluginRegister pluginRegister, PluginHandler pluginHandler) {
        Class<?> handlerType = pluginHandler.getClass();

        // getDeclaredMethods returns only methods declared on the handler's own class, so
        // inherited methods are never routed.
        Method[] methods = handlerType.getDeclaredMethods();

        for (Method method : methods) {
            PluginMapper pluginMapper = method.getAnnotation(PluginMapper.class);
            if (pluginMapper == null) {
                continue;
            }
            String mapping = getMappingForMethod(pluginRegister, pluginHandler, method);
            Log.i("mapping", mapping);
            registerHandlerMethod(pluginHandler, method, mapping);
        }
    }

    /**
     * register PluginHandler Method
     * @param pluginHandler pluginHandler
     * @param method method
     * @param mapping mapping
     */
    private void registerHandlerMethod(PluginHandler pluginHandler, Method method, String mapping) {
        PluginMethod pluginMethod = new PluginMethod(method, pluginHandler);
        handleMethods.put(mapping, pluginMethod);
    }

    /**
     * 获取拼接的路由url
     * @param pluginRegister pluginRegister
     * @param pluginHandler pluginHandler
     * @param method method
     * @return mapping
     */
    private String getMappingForMethod(PluginRegister pluginRegister, PluginHandler pluginHandler, Method method) {
        String mapping = null;
        PluginMapper methodPathMapping = method.getAnnotation(PluginMapper.class);
        PluginMapper pluginMapper = pluginHandler.getClass().getAnnotation(PluginMapper.class);
        // Both callers have already checked both annotations, so this branch always runs there.
        // For example, plugin "a", class value "b" and method value "c" give "/a/b/c".
        if (methodPathMapping != null && pluginMapper != null) {
            mapping = String.format("/%s/%s/%s", pluginRegister.getPluginName(), pluginMapper.value(), methodPathMapping.value());
        }
        return mapping;
    }

}
