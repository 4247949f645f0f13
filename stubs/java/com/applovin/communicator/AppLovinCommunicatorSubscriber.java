// Stand-in for AppLovin's communicator subscriber type, an ad service that no registry here serves.
package com.applovin.communicator;

public interface AppLovinCommunicatorSubscriber {
    void onMessageReceived(AppLovinCommunicatorMessage message);

    String getCommunicatorId();
}
