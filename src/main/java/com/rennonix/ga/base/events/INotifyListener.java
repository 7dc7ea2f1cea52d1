package com.rennonix.ga.base.events;

/**
 * Told once every handler of a notifyClients call has run.
 */
public interface INotifyListener {
    void onSuccess();
}
