/*
 * Runtime-retained annotation carrying one required string value for reflection.
 */
package cn.thinkingdata.strategy.rules.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface Named {

    String value();
}
