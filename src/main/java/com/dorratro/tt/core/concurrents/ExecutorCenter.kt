/*
 * Holds process-wide thread pools that are created when Schedulers is first accessed and are never
 * shut down here. Each pool uses an unbounded LinkedBlockingQueue, so it never grows past its core
 * size and extra tasks wait in the queue.
 */
package com.dorratro.tt.core.concurrents

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class ExecutorCenter {
    object Schedulers {
        /**
         * One core thread, so io tasks run one at a time; the 180-second keep-alive (3 * 60) would
         * only apply to threads beyond the core.
         */
        private val ioScheduler: ThreadPoolExecutor = ThreadPoolExecutor(
            1, 2,
            3 * 60, TimeUnit.SECONDS,
            LinkedBlockingQueue()
        )

        /**
         * Runs at most two compute tasks at once.
         */
        private val computeScheduler: ThreadPoolExecutor = ThreadPoolExecutor(
            2,
            4, 60,
            TimeUnit.SECONDS, LinkedBlockingQueue<Runnable>()
        )

        private val workerScheduler: ThreadPoolExecutor = ThreadPoolExecutor(
            1,
            4, 60,
            TimeUnit.SECONDS,
            LinkedBlockingQueue<Runnable>()
        )

        /**
         * A single scheduled thread, created only on the first timebase call.
         */
        private val timebaseScheduler: ScheduledExecutorService by lazy {
            Executors.newSingleThreadScheduledExecutor()
        }

        fun io(): ExecutorService {
            return ioScheduler
        }

        fun compute(): ExecutorService {
            return computeScheduler
        }

        fun worker(): ExecutorService {
            return workerScheduler
        }

        fun timebase(): ScheduledExecutorService {
            return timebaseScheduler
        }
    }

}
