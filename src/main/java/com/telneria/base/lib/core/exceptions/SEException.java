/*
 * Checked exception for the base framework that carries only a message, so callers must catch or
 * declare it.
 */
package com.telneria.base.lib.core.exceptions;

/**
 * 基础框架的异常
 */
public class SEException extends Exception {
    public SEException(String message) {
        super(message);
    }
}
