/*
 * Routes calls by method name to every handler registered for an IEventHandler interface, through
 * static HashMaps shared by all callers. Registering a handler walks its class and each superclass
 * and files the handler under every IEventHandler-derived interface that those classes declare
 * directly. The first registration for an interface also caches its public methods by name.
 * Handlers registered with a source are grouped by that source's hash code, so removeSource can
 * take them all out of every list at once. notifyClients looks up the method, checks only the
 * argument count, and calls it on a snapshot of the handler list.
 */
package com.rennonix.ga.base.events;

import com.dorratro.tt.core.concurrents.MainThreadUtil;
import com.dorratro.tt.core.log.Log;
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.MethodHook;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@Deprecated
public class EventCenter {
    private static final String TAG = "EventCenter";

    /**
     * Handlers per interface, kept in registration order; a handler that is already in the list by
     * equals is not added again.
     */
    private static Map<Class<? extends IEventHandler>, List<IEventHandler>> sHandlers = new HashMap<>();
    /**
     * Keyed by method name only, so if two public methods share a name, only the last one returned
     * by getMethods is kept.
     */
    private static Map<Class<? extends IEventHandler>, Map<String, Method>> sHandlerMethods = new HashMap<>();
    /**
     * Keyed by the source's hashCode, not the source itself, so two sources with equal hash codes
     * share one list.
     */
    private static Map<Integer, List<IEventHandler>> sHandlerSources = new HashMap<>();


    /**
     * Builds the name map once per interface; later calls return without work. getMethods also
     * returns inherited public methods, such as those from Object.
     */
    private static void addHandlerMethodsIfNeeded(Class<? extends IEventHandler> handlerClass) {
        if (sHandlerMethods.get(handlerClass) == null) {
            HashMap<String, Method> methods = new HashMap<>();
            for (Method m : handlerClass.getMethods()) {
                methods.put(m.getName(), m);
            }
            sHandlerMethods.put(handlerClass, methods);
        }
    }

    public static void addHandlerWithSource(Object source, IEventHandler handler) {
        if (handler == null) {
            return;
        }
        // source must be non-null, because calling hashCode on null throws NullPointerException.
        int key = source.hashCode();

        List<IEventHandler> handlers = sHandlerSources.get(key);
        if (handlers == null) {
            handlers = new ArrayList<>();
            sHandlerSources.put(key, handlers);
        }
        // A handler already listed under this source is neither added again nor re-registered.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
            addHandler(handler, handler.getClass());
        }
    }

    /**
     * The source entry is dropped first, then each of its handlers is removed from every interface
     * list, including registrations that were made without a source.
     */
    public static void removeSource(Object source) {
        int key = source.hashCode();
        List<IEventHandler> handlers = sHandlerSources.get(key);
        sHandlerSources.remove(key);
        if (handlers != null) {
            for (IEventHandler handler : handlers) {
                removeHandler(handler);
            }
        }
    }

    public static void addHandler(Class<? extends IEventHandler> handlerClass, IEventHandler handler) {
        if (handlerClass == null || handler == null) {
            return;
        }
        List<IEventHandler> handlers = sHandlers.get(handlerClass);
        if (handlers == null) {
            handlers = new ArrayList<>();
            sHandlers.put(handlerClass, handlers);
        }

        // The method map is built even when the handler turns out to be a duplicate.
        addHandlerMethodsIfNeeded(handlerClass);

        if (handlers.contains(handler)) {
            return;
        }
        handlers.add(handler);
    }

    /**
     * Recurses up the superclasses and stops when getSuperclass returns null, past Object.
     * Example: class A extends B and implements X, and B implements Y, where X and Y extend
     * IEventHandler; the handler is filed under X, then under Y.
     */
    private static void addHandler(IEventHandler handler, Class<?> cls) {
        if (cls == null) {
            return;
        }
        Class<?>[] interfaces = cls.getInterfaces();
        for (int i = 0; i < interfaces.length; ++i) {
            if (IEventHandler.class.isAssignableFrom(interfaces[i])) {
                addHandler((Class<? extends IEventHandler>) interfaces[i], handler);
            }

        }
        addHandler(handler, cls.getSuperclass());
    }

    public static void addHandler(IEventHandler handler) {
        if (handler == null) {
            return;
        }

        addHandler(handler, handler.getClass());
    }

    public static void removeHandler(Class<? extends IEventHandler> handlerClass, IEventHandler handler) {
        if (handlerClass == null || handler == null) {
            return;
        }
        List<IEventHandler> handlers = sHandlers.get(handlerClass);
        if (handlers == null) {
            return;
        }

        handlers.remove(handler);
    }

    /**
     * Removes the handler from every interface list; lists left empty stay in the map.
     */
    public static void removeHandler(IEventHandler handler) {
        if (handler == null) {
            return;
        }
        for (List<IEventHandler> handlers : sHandlers.values()) {
            handlers.remove(handler);
        }
    }

    /**
     * Shorthand for a dispatch on the main thread with no completion listener.
     */
    public static void notifyClients(Class<? extends IEventHandler> handlerClass, String funcName, Object... args) {
        notifyClients(handlerClass, true, null, funcName, args);
    }

    public static void notifyClients(final Class<? extends IEventHandler> handlerClass, final boolean inMainThread, final INotifyListener listener, final String funcName, final Object... args) {
        if (handlerClass == null || funcName == null || funcName.length() == 0) {
            return;
        }
        // notification must run under main thread
        if (inMainThread && !MainThreadUtil.INSTANCE.isMainThread()) {
            // The same call is reposted to the main thread and this one returns at once, so the
            // caller does not wait, and any EventException is thrown on the main thread.
            MainThreadUtil.INSTANCE.runOnMain(() -> notifyClients(handlerClass, true, listener, funcName, args));
            return;
        }

        // A copy of the list is iterated, so handlers that register or unregister during dispatch
        // do not disturb this loop.
        List<IEventHandler> handlers = getHandlers(handlerClass);
        if (handlers == null) {
            return;
        }

        IEventHandler handler = null;
        try {
            Map<String, Method> methodMap = sHandlerMethods.get(handlerClass);
            if (methodMap == null) {
                Log.INSTANCE.e(TAG, "cannot find methods with " + handlerClass);
                return;
            }
            Method method = methodMap.get(funcName);
            // Only the name is matched here; argument types are never checked, just the count
            // below.
            if (method == null) {
                Log.INSTANCE.e(TAG, "cannot find client method " + funcName + " for args[" + args.length + "]: " + Arrays.toString(args));
                return;
            }
            if (method.getParameterTypes().length != args.length) {
                Log.INSTANCE.e(TAG, "method " + funcName + " param number not matched: method(" + method.getParameterTypes().length + "), args(" + args.length + ")");
                return;
            }

            // Null entries are skipped; every other handler gets the call in registration order.
            for (Iterator<IEventHandler> iterator = handlers.iterator(); iterator.hasNext(); ) {
                handler = iterator.next();
                if (handler != null) {
                    MethodHook.invoke(method, handler, args, "com/rennonix/ga/base/events/EventCenter");
                }
            }

            // The listener runs only after every handler has returned; a failure throws before it
            // is called.
            if (listener != null) {
                listener.onSuccess();
            }

        } catch (Exception e) {
            // handler holds the last handler tried, so the log names the one that failed; the
            // exception is then wrapped in EventException and rethrown.
            Log.INSTANCE.e(TAG, handler + " call " + funcName + " failed, e =", e);
            throw new EventException("Exception throw when notify clients", e);
        }
    }

    /**
     * Returns a copy, so callers cannot change the registry through it, or null if nothing was
     * ever registered for this interface.
     */
    public static List<IEventHandler> getHandlers(Class<? extends IEventHandler> handlerClass) {
        if (handlerClass == null) {
            return null;
        }
        List<IEventHandler> handlers = sHandlers.get(handlerClass);
        if (handlers != null) {
            return new ArrayList<>(handlers);
        }
        return handlers;
    }
}
