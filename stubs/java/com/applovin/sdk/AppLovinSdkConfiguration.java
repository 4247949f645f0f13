// Stand-in for the configuration AppLovin's SDK reports once initialised; it carries nothing here.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
}
