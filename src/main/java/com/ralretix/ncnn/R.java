package com.ralretix.ncnn;

public final class R {
    private R() {}
}
