/*
 * Declares a single static slot from which the network request service and its coroutine scope are
 * obtained.
 */
package com.dorratro.tt.core.inject

import com.dorratro.tt.core.service.NetworkCoroutineScope
import com.dorratro.tt.core.service.NetworkRequestService

interface NetworkComponent {

    companion object {
        /**
         * Must be assigned before the first read, since reading an unset lateinit property throws
         * UninitializedPropertyAccessException.
         */
        lateinit var instance: NetworkComponent
    }

    fun provideNetworkRequestService(): NetworkRequestService

    fun provideNetworkCoroutineScope(): NetworkCoroutineScope
}
