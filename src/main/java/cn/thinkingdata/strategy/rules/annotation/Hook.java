/*
 * Marker annotation retained at runtime, so reflection can read it.
 */
package cn.thinkingdata.strategy.rules.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface Hook {
}
