package com.selmefen.sdk;

public final class R {
    private R() {}
}
