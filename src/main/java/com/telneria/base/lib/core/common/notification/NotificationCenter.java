/*
 * Routes named notifications to registered callbacks: addObserver files a subscription under a
 * notification name, post wraps a value in a Notification and hands it to the runners on that
 * name's list, and removeObserver or clear take subscriptions away. Observers are held only
 * through weak references, so a subscription stays listed after its observer is collected until a
 * post on that name prunes it. The map and per-name lists are concurrent collections, and adding
 * and removing also lock on the instance, while post and clear take no lock.
 */
package com.telneria.base.lib.core.common.notification;

import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Notification Center 类
 */
public class NotificationCenter {

    private static final String TAG = "NotificationCenter";

    /**
     * Notification subscription 模型
     */
    private static class NotificationSubscription {
        /**
         * Weak so that subscribing does not keep the observer alive; once it is collected, get()
         * returns null and compact drops the entry.
         */
        WeakReference<Object> observer;

        /**
         * Held strongly, so anything the runner captures stays reachable while the subscription is
         * listed.
         */
        INotificationRunner runner;

        @SuppressWarnings({"rawtypes", "unchecked"})
        NotificationSubscription(Object observer, INotificationRunner runner) {
            this.observer = new WeakReference<>(observer);
            this.runner = runner;
        }
    }

    /**
     * Keyed by notification name; a list is created on the first subscription for its name and is
     * only removed by clear(), so it can stay in the map empty after every observer is removed.
     */
    private final Map<String, CopyOnWriteArrayList<NotificationSubscription>> observersMap = new ConcurrentHashMap<>();

    private static NotificationCenter sDefault;

    /**
     * Default Notification Center
     *
     * @return 默认 Notification Center
     */
    public static NotificationCenter defaultCenter() {
        // The first call creates the shared instance under the class lock, and every later call
        // returns that same object.
        synchronized (NotificationCenter.class) {
            if (sDefault == null) {
                sDefault = new NotificationCenter();
            }
        }
        return sDefault;
    }

    /**
     * 添加一个观察者
     *
     * @param observer     观察者
     * @param notification 接受通知名
     * @param callback     目标回调
     * @param <T>          参数模板
     */
    public <T> void addObserver(Object observer, String notification, INotificationRunner<T> callback) {
        synchronized (this) {
            // Any null argument is logged and ignored, so nothing is registered.
            if (observer == null || notification == null || callback == null) {
                LogClient.d(TAG, "观察者 & 通知 & 回调 均不能为空!");
                return;
            }

            // No duplicate check: adding the same observer and callback twice makes two
            // subscriptions, and each post then runs the callback twice.
            if (observersMap.containsKey(notification)) {
                CopyOnWriteArrayList<NotificationSubscription> observers = Objects.requireNonNull(observersMap.get(notification));
                observers.add(new NotificationSubscription(observer, callback));
            } else {
                CopyOnWriteArrayList<NotificationSubscription> observers = new CopyOnWriteArrayList<>();
                observers.add(new NotificationSubscription(observer, callback));
                observersMap.put(notification, observers);
            }
        }
    }

    /**
     * 推送数据给观察者
     *
     * @param notification 通知名
     * @param param        具体数据
     * @param <T>          数据模板类型
     */
    public <T> void post(String notification, T param) {
        Notification<T> n = new Notification<>();
        n.notification = notification;
        n.userInfo = param;

        // Names with no list are ignored; every runner on the list receives the same Notification
        // instance n.
        if (observersMap.containsKey(notification)) {
            CopyOnWriteArrayList<NotificationSubscription> observers = observersMap.get(notification);
            CommonUtils.guardNotNull(observers, () -> {
                for (NotificationSubscription s : observers) {
                    CommonUtils.guardNotNull(s.observer.get(), () -> s.runner.run(n));
                }
                // Pruning runs once per post, after delivery, so subscriptions of collected
                // observers stay listed until their name is next posted.
                compact(observers);
            });
        }
    }

    /**
     * 移除对该观察者所有的订阅
     *
     * @param observer 观察者
     */
    public void removeObserver(Object observer) {
        // Visits every name, including ones this observer never subscribed to; each inner call
        // takes the instance lock on its own.
        for (String key : observersMap.keySet()) {
            removeObserver(observer, key);
        }
    }

    /**
     * 移除该观察者对 notification 消息的订阅
     *
     * @param observer     观察者
     * @param notification 订阅的消息
     */
    public void removeObserver(Object observer, String notification) {
        synchronized (this) {
            if (observersMap.containsKey(notification)) {
                CopyOnWriteArrayList<NotificationSubscription> observers = observersMap.get(notification);
                List<NotificationSubscription> toRemoves = new ArrayList<>();
                for (NotificationSubscription s : observers) {
                    // Matches by identity (==), not equals(), so an equal but distinct object
                    // removes nothing; entries whose observer was already collected are left for
                    // compact.
                    if (s.observer.get() != null && s.observer.get() == observer) {
                        toRemoves.add(s);
                    }
                }

                if (!toRemoves.isEmpty()) {
                    // Matches are gathered first and removed in one call, since iteration walks a
                    // snapshot of the copy-on-write list and each removal copies its array.
                    observers.removeAll(toRemoves);
                }
            }
        }
    }

    /**
     * 直接清除所有映射
     */
    public void clear() {
        // Drops every name and its list at once.
        observersMap.clear();
    }

    /**
     * 清除所有释放过的观察者引用
     *
     * @param observers 所有订阅者
     */
    private void compact(CopyOnWriteArrayList<NotificationSubscription> observers) {
        // Collects subscriptions whose observer was collected, then removes them in one call so
        // the copy-on-write array is copied once.
        List<NotificationSubscription> nullSubs = new ArrayList<>();
        for (NotificationSubscription s : observers) {
            if (s.observer.get() == null) {
                nullSubs.add(s);
            }
        }

        if (!nullSubs.isEmpty()) {
            observers.removeAll(nullSubs);
        }
    }
}
