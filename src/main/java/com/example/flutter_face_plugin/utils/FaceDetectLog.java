package com.example.flutter_face_plugin.utils;

import android.util.Log;

/**
 * Debug log of the face detection screen.
 */
public class FaceDetectLog {
    private FaceDetectLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
