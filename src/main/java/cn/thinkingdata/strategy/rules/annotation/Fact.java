package cn.thinkingdata.strategy.rules.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Written from its callers (the rule-method checks in AppHelper and RequestSigner): marks a
 * parameter of a rule's When/Then method that takes one fact of the event
 * by name, instead of the whole EventContext.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Fact {
    String value();
}
