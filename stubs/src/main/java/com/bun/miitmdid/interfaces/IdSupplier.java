/* Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): the ids a supported device supplies. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
