/*
 * Pairs a reflected method with the handler instance it is called on, so a route can be invoked
 * later without knowing the handler's type.
 */
package plugin.core.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * <p>
 * 路由方法
 * </p>
 */
public class PluginMethod {

    private final Method method;

    private final PluginHandler handler;

    public PluginMethod(Method method, PluginHandler handler) {
        this.method = method;
        this.handler = handler;
    }

    /**
     * Exceptions thrown inside the handler reach the caller wrapped in InvocationTargetException.
     */
    public Object invoke(Object... arg) throws InvocationTargetException, IllegalAccessException {
        return method.invoke(handler, arg);
    }
}
