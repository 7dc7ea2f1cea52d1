/*
 * Lets parameterless use cases call execute and throttle with no argument by passing the shared
 * NoParam instance to the UseCase overloads.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.service.AlertException

abstract class NoParamUseCase<T> : UseCase<NoParam, T>() {

    suspend fun execute(onFailure: ((AlertException) -> Unit)? = null)

            = execute(NoParam.instance, onFailure)

    suspend fun throttle(duration: Long = 1000, onFailure: ((AlertException) -> Unit)? = null)

            = throttle(duration, NoParam.instance, onFailure)
}
