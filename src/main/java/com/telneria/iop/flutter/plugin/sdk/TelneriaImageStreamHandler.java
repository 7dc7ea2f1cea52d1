package com.telneria.iop.flutter.plugin.sdk;

import io.flutter.plugin.common.EventChannel;

/**
 * Holds the sink of a unit's image-data EventChannel while Dart listens.
 */
public class TelneriaImageStreamHandler implements EventChannel.StreamHandler {

    public EventChannel.EventSink eventSink;

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }
}
