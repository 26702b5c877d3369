package com.dalredex.dating.api;

public final class R {

    private R() {
    }
}
