/*
 * Connects a view event to a handler method through an event annotation carrying EventBase.
 * addEventMethod finds the view by id name via ViewFinder and builds a dynamic proxy of the
 * listener interface. It then installs the proxy through the view's setter, found by reflection.
 * When the view calls the listener, EventHandler forwards only the callback named in EventBase to
 * the handler method. It passes the listener's arguments by position and returns defaults for
 * every other method.
 */
package com.dalredex.library.inject;

import android.view.View;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 为控件注册注解声明的事件：生成监听器代理，回调时调用处理方法
 */
public class EventManager {

    private EventManager() {
    }

    /**
     * Any missing input, an annotation without EventBase, or an unresolved view makes this return
     * quietly with no listener set.
     */
    public static void addEventMethod(ViewFinder finder, ViewBean viewBean, Annotation annotation,
                                      Object handler, Method method) {
        if (finder == null || viewBean == null || viewBean.value == null || handler == null || method == null) {
            return;
        }
        EventBase eventBase = annotation.annotationType().getAnnotation(EventBase.class);
        if (eventBase == null) {
            return;
        }
        // viewBean.value is turned into a string and used as a resource id name; parentId, when
        // set, limits the search to that parent view.
        View view = finder.findViewById(viewBean.value.toString(), viewBean.parentId);
        if (view == null) {
            return;
        }
        try {
            Class<?> listenerType = eventBase.listenerType();
            // The proxy implements only the listener interface and sends every call to
            // EventHandler.
            Object listener = Proxy.newProxyInstance(listenerType.getClassLoader(),
                    new Class<?>[]{listenerType},
                    new EventHandler(handler, method, eventBase.methodName()));
            // getMethod finds public methods, including inherited ones, but the parameter type
            // must be exactly the listener interface.
            Method setter = view.getClass().getMethod(eventBase.listenerSetter(), listenerType);
            setter.invoke(view, listener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private static class EventHandler implements InvocationHandler {
        private final Object handler;
        private final Method method;
        private final String methodName;

        EventHandler(Object handler, Method method, String methodName) {
            this.handler = handler;
            this.method = method;
            this.methodName = methodName;
        }

        @Override
        public Object invoke(Object proxy, Method listenerMethod, Object[] args) throws Throwable {
            String name = listenerMethod.getName();
            // Object's methods are answered here so the proxy can be compared, hashed or printed
            // without reaching the handler.
            if (listenerMethod.getDeclaringClass() == Object.class) {
                if ("equals".equals(name)) {
                    return proxy == args[0];
                } else if ("hashCode".equals(name)) {
                    return System.identityHashCode(proxy);
                }
                return "EventHandler{" + method.getName() + "}";
            }
            Class<?> returnType = listenerMethod.getReturnType();
            // Listener methods other than the configured callback do nothing and return their
            // type's default, for example onTextChanged when only afterTextChanged is routed.
            if (!methodName.equals(name)) {
                return defaultValue(returnType);
            }
            Object result;
            try {
                // Arguments are copied by position and cut to the handler's parameter count. For
                // onClick(View), a handler taking (View) gets the view, a handler taking () gets
                // nothing, and a second handler parameter would be left null.
                int count = method.getParameterTypes().length;
                if (count == 0) {
                    result = method.invoke(handler);
                } else {
                    Object[] params = new Object[count];
                    if (args != null) {
                        System.arraycopy(args, 0, params, 0, Math.min(count, args.length));
                    }
                    result = method.invoke(handler, params);
                }
            } catch (InvocationTargetException e) {
                // Unwraps reflection's wrapper so the exception the handler threw reaches the
                // view's caller.
                throw e.getTargetException();
            }
            if (returnType == boolean.class) {
                // A handler without a boolean result consumes the event (e.g. long click).
                return result instanceof Boolean ? result : Boolean.TRUE;
            }
            // A null result is replaced by the default, because a proxy that returns null for a
            // primitive return type throws.
            return result != null ? result : defaultValue(returnType);
        }

        /**
         * Returns the boxed zero of the primitive return type, or null for object and void types,
         * so unboxing in the proxy always succeeds.
         */
        private static Object defaultValue(Class<?> type) {
            if (!type.isPrimitive() || type == void.class) {
                return null;
            }
            if (type == boolean.class) {
                return Boolean.FALSE;
            }
            if (type == char.class) {
                return '\0';
            }
            if (type == long.class) {
                return 0L;
            }
            if (type == float.class) {
                return 0f;
            }
            if (type == double.class) {
                return 0d;
            }
            if (type == byte.class) {
                return (byte) 0;
            }
            if (type == short.class) {
                return (short) 0;
            }
            // Only int remains at this point, since every other primitive was matched above.
            return 0;
        }
    }
}
