/*
 * Wires this package's log, storage, report, thread and network implementations into one
 * TTPushSDKDependInjector; the network layer receives the same ThreadImpl, so its requests run on
 * that object's work pool.
 */
package app.elrarel;

import com.tt.sdk.push.core.impl.TTPushSDKDependInjector;

public final class ElraRelProvider {

    public static class InstanceHolder {

        /**
         * Created once, the first time InstanceHolder is touched, by the JVM's class
         * initialization.
         */
        public static final ElraRelProvider instance = new ElraRelProvider();
    }

    public final TTPushSDKDependInjector injector;

    public ElraRelProvider() {
        SdkLogImpl sdkLog = new SdkLogImpl();
        StorageFactoryImpl storageFactory = new StorageFactoryImpl();
        ThreadImpl thread = new ThreadImpl();
        NetworkImpl network = new NetworkImpl(thread);
        ReportFactoryImpl reportFactory = new ReportFactoryImpl();

        injector = new TTPushSDKDependInjector.Builder()
                .logImpl(sdkLog)
                .storageFactoryImpl(storageFactory)
                .reportFactoryImpl(reportFactory)
                .threadImpl(thread)
                .networkImpl(network)
                .build();
    }
}
