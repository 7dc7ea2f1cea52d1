/*
 * Three environment values, with no fields or behaviour beyond the constants.
 */
package com.telneria.iop.global.consts;

public enum IOPEnvironment {

    prod,

    dev,

    test
}
