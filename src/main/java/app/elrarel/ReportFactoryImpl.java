/*
 * Supplies report objects to the SDK: a null config yields null, and any other config yields a new
 * ReportImpl on each call.
 */
package app.elrarel;

import com.tt.sdk.core.export.injector.report.ITTSDKReport;
import com.tt.sdk.core.export.injector.report.ITTSDKReportFactory;
import com.tt.sdk.core.export.injector.report.TTSDKReportConfig;

public final class ReportFactoryImpl implements ITTSDKReportFactory {

    @Override
    public ITTSDKReport create(TTSDKReportConfig config) {
        if (config == null) {
            return null;
        }
        return new ReportImpl();
    }
}
