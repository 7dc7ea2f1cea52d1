package com.rennonix.ga.base.events;

/**
 * Thrown by EventCenter when a handler fails during notifyClients.
 */
public class EventException extends RuntimeException {
    public EventException(String message, Throwable cause) {
        super(message, cause);
    }
}
