/* Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): told whether ids are supported, and by whom. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
