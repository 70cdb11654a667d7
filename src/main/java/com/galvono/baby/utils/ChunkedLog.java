/*
 * Writes a labelled debug entry through LogUtils under the given tag, splitting payloads longer
 * than 1000 characters into numbered pieces of at most 1000 characters each.
 */
package com.galvono.baby.utils;

import com.blankj.utilcode.util.LogUtils;

public class ChunkedLog {

    private static final int MAX_CHUNK_LENGTH = 1000;

    private ChunkedLog() {
    }

    public static void logChunked(String logTag, String label, String payload) {
        if (payload == null) {
            LogUtils.dTag(logTag, label + " = null");
            return;
        }
        int len = payload.length();
        if (len <= MAX_CHUNK_LENGTH) {
            LogUtils.dTag(logTag, label + " = " + payload);
            return;
        }
        // Ceiling division: a 2500-character payload gives (2500 + 999) / 1000 = 3 chunks, logged
        // as 1/3, 2/3 and 3/3, the last holding 500 characters.
        int chunkCount = (len + MAX_CHUNK_LENGTH - 1) / MAX_CHUNK_LENGTH;
        for (int i = 0; i < chunkCount; i++) {
            int start = i * MAX_CHUNK_LENGTH;
            int end = Math.min(start + MAX_CHUNK_LENGTH, len);
            LogUtils.dTag(logTag, label + " (" + (i + 1) + "/" + chunkCount + ") " + payload.substring(start, end));
        }
    }
}
