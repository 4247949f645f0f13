// Stand-in for AppLovin's communicator, an ad service that no registry here serves: it hands each
// published message to the subscribers of its topic.
package com.applovin.communicator;

import android.content.Context;

import java.util.AbstractMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppLovinCommunicator {
    private static AppLovinCommunicator sInstance;

    private final List<Map.Entry<String, AppLovinCommunicatorSubscriber>> mSubscriptions =
            new CopyOnWriteArrayList<>();

    private AppLovinCommunicator() {
    }

    public static synchronized AppLovinCommunicator getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinCommunicator();
        }
        return sInstance;
    }

    public void subscribe(AppLovinCommunicatorSubscriber subscriber, String topic) {
        mSubscriptions.add(new AbstractMap.SimpleEntry<>(topic, subscriber));
    }

    public void publish(AppLovinCommunicatorMessage message) {
        for (Map.Entry<String, AppLovinCommunicatorSubscriber> subscription : mSubscriptions) {
            if (subscription.getKey().equals(message.getTopic())) {
                subscription.getValue().onMessageReceived(message);
            }
        }
    }
}
