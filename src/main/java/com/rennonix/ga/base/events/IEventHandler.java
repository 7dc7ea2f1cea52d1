package com.rennonix.ga.base.events;

/**
 * Marker of the handler interfaces that EventCenter dispatches to by method name.
 */
public interface IEventHandler {
}
