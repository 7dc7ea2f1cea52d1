/*
 * Names plugin kinds; each constant keeps its string name in a package-private field.
 */
package com.telneria.analytics.android.sdk;

public enum PluginType {
    TrackObjectPlugin("TrackObjectPlugin"),
    ;

    String name;

    PluginType(String name) {
        this.name = name;
    }
}
