/*
 * Gives the SDK three executors and a looper: notify tasks and report tasks each run one at a time
 * in submission order, work tasks share a fixed pool, and the looper belongs to a dedicated
 * HandlerThread.
 */
package app.elrarel;

import android.os.HandlerThread;
import android.os.Looper;

import com.tt.sdk.core.export.injector.thread.ITTSDKThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ThreadImpl
        implements ITTSDKThread {

    /**
     * Twice the core count plus one; on a 4-core device that is 9 worker threads.
     */
    public static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2 + 1;

    /**
     * Static, so every ThreadImpl shares it; a second constructor call would start it again and
     * throw IllegalThreadStateException.
     */
    public static final HandlerThread dataRollThread = new HandlerThread("TTPushSDKThreadImpl");

    public final ExecutorService notifyExecutor;

    public final ExecutorService reportExecutor;

    public final ExecutorService workExecutor;

    public ThreadImpl() {
        dataRollThread.start();
        notifyExecutor = Executors.newSingleThreadExecutor();
        reportExecutor = Executors.newSingleThreadExecutor();
        workExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
    }

    @Override
    public void execNotifyTask(Runnable runnable) {
        notifyExecutor.execute(runnable);
    }

    @Override
    public void execReportTask(Runnable runnable) {
        reportExecutor.execute(runnable);
    }

    @Override
    public void execWorkTask(Runnable runnable) {
        workExecutor.execute(runnable);
    }

    @Override
    public Looper getDataRollLooper() {
        // getLooper blocks until the started thread has prepared its looper.
        return dataRollThread.getLooper();
    }
}
