package app.billing;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Forwards every call to target. For the three toast calls the first argument is overwritten
 * before forwarding; other methods pass through unchanged. Exceptions thrown by target arrive
 * wrapped in InvocationTargetException.
 */
public final class ToastServiceProxyHandler implements InvocationHandler {
    public final Object target;

    public ToastServiceProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String methodName = method.getName();
        switch (methodName) {
            case "cancelToast":
            case "enqueueToast":
            case "enqueueToastEx":
                // report the system package as the caller
                args[0] = "android";
                break;
        }
        return method.invoke(target, args);
    }
}
