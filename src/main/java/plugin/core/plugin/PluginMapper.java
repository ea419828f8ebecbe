/*
 * Runtime-retained route annotation. On a handler class it supplies the middle path segment, and
 * on a method the last; an empty value leaves an empty segment, as in "/p//m".
 */
package plugin.core.plugin;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 路由注解
 * </p>
 *
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE, ElementType.METHOD})
public @interface PluginMapper {
    String value() default "";
}
