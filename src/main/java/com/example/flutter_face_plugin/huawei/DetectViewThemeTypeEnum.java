package com.example.flutter_face_plugin.huawei;

/**
 * Colour theme of the detection screen's cover and progress ring.
 */
public enum DetectViewThemeTypeEnum {
    THEME_LIGHT,
    THEME_DARK
}
