/*
 * Marker interface with no members; it only tags the types that implement it.
 */
package com.dorratro.base.app.activity.intercept

interface DisableAllInterceptors
