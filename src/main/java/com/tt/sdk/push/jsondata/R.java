package com.tt.sdk.push.jsondata;

public final class R {
    private R(){}
}
