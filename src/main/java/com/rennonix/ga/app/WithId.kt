/*
 * Exposes an integer id; TraceableManager keys its records by it.
 */
package com.rennonix.ga.app

interface WithId {
    fun id(): Int
}
