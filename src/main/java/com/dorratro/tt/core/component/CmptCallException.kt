/*
 * Defines a message-less throwable that extends Throwable directly, not Exception.
 */
package com.dorratro.tt.core.component

class CmptCallException : Throwable()
