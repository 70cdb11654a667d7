// Stand-in for Baidu speech's com.baidu.speech.EventListener (the recognizer's event callback).
package com.baidu.speech;

public interface EventListener {
    void onEvent(String name, String params, byte[] data, int offset, int length);
}
