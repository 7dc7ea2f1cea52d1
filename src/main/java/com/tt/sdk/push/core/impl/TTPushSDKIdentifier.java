/*
 * Cache key for push SDK instances, identified only by project ID. The Builder records the raw ID,
 * and the private constructor stores it through TTSDKUtils.getTextWithCheckEmpty with
 * DEFAULT_PROJECT_ID. equals and hashCode both use only that stored ID, through
 * TTSDKUtils.objectEquals and objectHash, so two identifiers with the same project ID find the
 * same cached instance.
 */
package com.tt.sdk.push.core.impl;

import com.tt.sdk.core.impl.TTSDKIdentifier;
import com.tt.sdk.core.impl.TTSDKUtils;

public final class TTPushSDKIdentifier extends TTSDKIdentifier {

    private final String mProjectID;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Requires an exact class match, so an identifier of another TTSDKIdentifier subclass is
        // never equal, even when it has the same project ID.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TTPushSDKIdentifier identifier = (TTPushSDKIdentifier) o;
        return TTSDKUtils.objectEquals(mProjectID, identifier.mProjectID);
    }

    public String getProjectID() {
        return mProjectID;
    }

    @Override
    public int hashCode() {
        return TTSDKUtils.objectHash(mProjectID);
    }

    @Override
    public String toString() {
        return "TTPushSDKIdentifier {" +
                "  mProjectID = " + mProjectID +
                "  }";
    }

    private TTPushSDKIdentifier(Builder builder) {
        super(builder);
        mProjectID = TTSDKUtils.getTextWithCheckEmpty(builder.mProjectID, TTPushSDKConstant.DEFAULT_PROJECT_ID);
    }

    public static final class Builder extends TTSDKIdentifier.Builder<TTPushSDKIdentifier, Builder> {

        private String mProjectID;

        public Builder projectID(String projectID) {
            mProjectID = projectID;
            return getSelf();
        }

        /**
         * Returns the value exactly as set, before the constructor's getTextWithCheckEmpty step.
         */
        public String getProjectID() {
            return mProjectID;
        }

        @Override
        public TTPushSDKIdentifier build() {
            return new TTPushSDKIdentifier(this);
        }

        @Override
        public Builder getSelf() {
            return this;
        }
    }
}
