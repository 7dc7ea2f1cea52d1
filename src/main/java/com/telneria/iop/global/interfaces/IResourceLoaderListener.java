/*
 * Callbacks for one unit's resource load, keyed by unit id: a start notice, a success that carries
 * the loaded resource, and a failure that carries an Error.
 */
package com.telneria.iop.global.interfaces;

import com.telneria.iop.global.TelneriaIOPResource;

/**
 * Hears how a unit's resource load goes.
 */
public interface IResourceLoaderListener {
    void willStartToLoadResourceWithUnitId(String unitId);

    void didFinishLoadResourceWithUnitId(String unitId, TelneriaIOPResource<?> resource);

    void didFailToLoadResourceWithUnitId(String unitId, Error error);
}
