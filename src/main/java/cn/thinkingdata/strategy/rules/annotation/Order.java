/*
 * Runtime-retained annotation carrying an int order that defaults to zero when omitted.
 */
package cn.thinkingdata.strategy.rules.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.RUNTIME)
public @interface Order {

    int order() default 0;
}
