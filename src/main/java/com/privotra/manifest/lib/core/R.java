package com.privotra.manifest.lib.core;

public final class R {
    private R(){}
}
