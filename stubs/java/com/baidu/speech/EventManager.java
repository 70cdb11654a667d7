// Stand-in for Baidu speech's com.baidu.speech.EventManager (the recognizer's command channel).
package com.baidu.speech;

public interface EventManager {
    void registerListener(EventListener listener);

    void send(String name, String params, byte[] data, int offset, int length);
}
