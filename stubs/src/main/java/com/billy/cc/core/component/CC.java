// Stand-in for the CC component-call framework (com.billy.cc), which no registry serves. A call
// names a component and an action with parameters; the registered component with that name
// handles it and replies through sendCCResult. Synchronous calls wait for the reply (up to a
// timeout); asynchronous ones run on a worker thread and report to their callback.
package com.billy.cc.core.component;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class CC {
    private static final long TIMEOUT_MS = 2000;
    private static final Map<String, IDynamicComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static final Map<String, CC> RUNNING = new ConcurrentHashMap<>();
    private static final AtomicLong CALL_INDEX = new AtomicLong();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "cc-call");
        t.setDaemon(true);
        return t;
    });

    private final String componentName;
    private final String actionName;
    private final Map<String, Object> params;
    private final String callId;
    private CCResult result;
    private volatile boolean canceled;

    private CC(Builder builder) {
        this.componentName = builder.componentName;
        this.actionName = builder.actionName;
        this.params = new HashMap<>(builder.params);
        this.callId = componentName + ":" + CALL_INDEX.incrementAndGet();
    }

    public static Builder obtainBuilder(String componentName) {
        return new Builder(componentName);
    }

    /**
     * Makes a component callable by its name; a later one with the same name replaces it.
     */
    public static void registerComponent(IDynamicComponent component) {
        COMPONENTS.put(component.getName(), component);
    }

    /**
     * Delivers the reply of the running call with this id; a reply to an unknown or finished call
     * is dropped.
     */
    public static void sendCCResult(String callId, CCResult result) {
        CC cc = RUNNING.get(callId);
        if (cc != null) {
            cc.finish(result);
        }
    }

    public String getActionName() {
        return actionName;
    }

    public String getCallId() {
        return callId;
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key) {
        return (T) params.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getParamItem(String key, T defaultValue) {
        Object value = params.get(key);
        return value == null ? defaultValue : (T) value;
    }

    public CCResult call() {
        IDynamicComponent component = COMPONENTS.get(componentName);
        if (component == null) {
            return CCResult.error(CCResult.CODE_ERROR_COMPONENT_NOT_FOUND, "component not found: " + componentName);
        }
        RUNNING.put(callId, this);
        try {
            boolean replyLater = component.onCall(this);
            synchronized (this) {
                long deadline = System.currentTimeMillis() + TIMEOUT_MS;
                while (result == null && replyLater) {
                    long left = deadline - System.currentTimeMillis();
                    if (left <= 0) {
                        result = CCResult.error(CCResult.CODE_ERROR_TIMEOUT, "timeout");
                        break;
                    }
                    wait(left);
                }
                if (result == null) {
                    result = CCResult.error(CCResult.CODE_ERROR_CALLBACK_NOT_INVOKED, "component did not reply");
                }
                return result;
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return CCResult.error(CCResult.CODE_ERROR_CANCELED, "interrupted");
        } finally {
            RUNNING.remove(callId);
        }
    }

    public String callAsync() {
        EXECUTOR.execute(this::call);
        return callId;
    }

    /**
     * The callback is not told when the call was canceled.
     */
    public String callAsync(IComponentCallback callback) {
        EXECUTOR.execute(() -> {
            CCResult r = call();
            if (!canceled && callback != null) {
                callback.onResult(this, r);
            }
        });
        return callId;
    }

    public void cancel() {
        canceled = true;
        finish(CCResult.error(CCResult.CODE_ERROR_CANCELED, "canceled"));
    }

    private synchronized void finish(CCResult r) {
        if (result == null) {
            result = r;
            notifyAll();
        }
    }

    public static class Builder {
        private final String componentName;
        private String actionName;
        private final Map<String, Object> params = new HashMap<>();

        private Builder(String componentName) {
            this.componentName = componentName;
        }

        public Builder setActionName(String actionName) {
            this.actionName = actionName;
            return this;
        }

        public Builder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public Builder setParamWithNoKey(Object value) {
            params.put(CCResult.KEY_NO_KEY, value);
            return this;
        }

        public CC build() {
            return new CC(this);
        }
    }
}
