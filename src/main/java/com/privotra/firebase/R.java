package com.privotra.firebase;

public final class R {
    private R(){}
}
