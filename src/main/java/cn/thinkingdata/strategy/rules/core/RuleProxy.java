package cn.thinkingdata.strategy.rules.core;

import cn.thinkingdata.strategy.rules.annotation.PriorityMethod;
import cn.thinkingdata.strategy.rules.annotation.Then;
import cn.thinkingdata.strategy.rules.annotation.When;
import cn.thinkingdata.strategy.rules.annotation.Fact;
import cn.thinkingdata.strategy.rules.api.EventContext;
import cn.thinkingdata.strategy.rules.api.Rule;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Lets an annotated rule object (a class marked Lazy with one When method and Then methods, which
 * CompositeRule.addRule has checked) act as a {@link Rule}: evaluate calls its When method,
 * execute its Then methods, getPriority its PriorityMethod (Integer.MAX_VALUE - 1 without one).
 * A method parameter marked Fact receives that fact's value; the unmarked one receives the facts.
 */
public class RuleProxy implements InvocationHandler {

    private final Object target;

    public RuleProxy(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        switch (method.getName()) {
            case "getName":
                return target.getClass().getName();
            case "getPriority":
                return priority();
            case "evaluate":
                return evaluate((EventContext) args[0]);
            case "execute":
                for (Method then : target.getClass().getMethods()) {
                    if (then.isAnnotationPresent(Then.class)) {
                        call(then, (EventContext) args[0]);
                    }
                }
                return null;
            case "compareTo": {
                Rule other = (Rule) args[0];
                int byPriority = Integer.compare(priority(), other.getPriority());
                return byPriority != 0 ? byPriority : target.getClass().getName().compareTo(String.valueOf(other.getName()));
            }
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return "RuleProxy{" + target + "}";
            default:
                return method.invoke(target, args);
        }
    }

    private boolean evaluate(EventContext facts) throws Throwable {
        for (Method when : target.getClass().getMethods()) {
            if (when.isAnnotationPresent(When.class)) {
                return (Boolean) call(when, facts);
            }
        }
        return false;
    }

    private int priority() throws Throwable {
        for (Method method : target.getClass().getMethods()) {
            if (method.isAnnotationPresent(PriorityMethod.class)) {
                return (Integer) method.invoke(target);
            }
        }
        return Integer.MAX_VALUE - 1;
    }

    private Object call(Method method, EventContext facts) throws Throwable {
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        Object[] values = new Object[parameterAnnotations.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = facts;
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Fact) {
                    values[i] = facts.getFactValue(((Fact) annotation).value());
                }
            }
        }
        try {
            return method.invoke(target, values);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
