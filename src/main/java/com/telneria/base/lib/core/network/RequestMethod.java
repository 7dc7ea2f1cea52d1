package com.telneria.base.lib.core.network;

/**
 * Http request methods.
 */
public enum RequestMethod {
    GET,
    POST
}
