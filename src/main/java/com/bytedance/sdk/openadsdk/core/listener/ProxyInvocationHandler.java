/*
 * Builds a dynamic proxy that exposes a target only through one given interface and forwards each
 * call on it to the target by reflection.
 */
package com.bytedance.sdk.openadsdk.core.listener;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyInvocationHandler implements InvocationHandler {
    private Object target;

    public Object createProxy(Object target, Class adapter) {
        if (target == null) {
            return null;
        }
        // The target is stored on the handler itself, so each proxy needs its own handler; calling
        // createProxy again would redirect earlier proxies too.
        this.target = target;
        return Proxy.newProxyInstance(target.getClass().getClassLoader(),
                new Class[]{adapter}, this);
    }

    // forwards every call to the target; what the target throws reaches the caller, other failures are logged and
    // yield null
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        Object result = null;
        try {
            result = method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
