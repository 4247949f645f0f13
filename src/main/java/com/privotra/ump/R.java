package com.privotra.ump;

public final class R {
    private R(){}
}
