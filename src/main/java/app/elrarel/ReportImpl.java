/*
 * Report sink whose methods are all empty, so unique IDs, start calls, reported events and flushes
 * are accepted and discarded.
 */
package app.elrarel;

import com.tt.sdk.core.export.injector.report.ITTSDKReport;
import com.tt.sdk.core.export.injector.report.TTSDKReportInfo;

public final class ReportImpl implements ITTSDKReport {

    @Override
    public void setUniqueID(String s) {

    }

    @Override
    public void start() {

    }

    @Override
    public void report(TTSDKReportInfo info) {

    }

    @Override
    public void flush() {

    }
}
