/*
 * Abstract base for report payloads. Subclasses must define value equality and hashing, and each
 * one is built by a self-typed Builder whose getSelf returns the concrete builder type.
 */
package com.tt.sdk.push.core.export.report;

// 用于上报 push 数据
public abstract class TTPushSDKReportInfo implements ITTPushSDKReportInfo {

    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();

    public TTPushSDKReportInfo(Builder builder) {
    }

    public abstract static class Builder<SubClass extends TTPushSDKReportInfo, SubClassBuilder extends Builder<SubClass, SubClassBuilder>> {

        public abstract SubClass build();

        public abstract SubClassBuilder getSelf();
    }
}
