// Stand-in for a message of AppLovin's communicator, an ad service that no registry here serves.
package com.applovin.communicator;

import android.os.Bundle;

public final class AppLovinCommunicatorMessage {
    private final Bundle mData;
    private final String mTopic;

    public AppLovinCommunicatorMessage(Bundle data, String topic) {
        mData = data;
        mTopic = topic;
    }

    public String getTopic() {
        return mTopic;
    }

    public Bundle getMessageData() {
        return mData;
    }
}
