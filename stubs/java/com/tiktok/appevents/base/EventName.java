// Stand-in for TikTok's standard event names, which no registry here serves.
package com.tiktok.appevents.base;

/**
 * Holds two names; TikTok's enum has many more.
 */
public enum EventName {
    ACHIEVE_LEVEL, IN_APP_AD_IMPR
}
