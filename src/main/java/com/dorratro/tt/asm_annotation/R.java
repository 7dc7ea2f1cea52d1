package com.dorratro.tt.asm_annotation;

public final class R {
    private R() {}
}
