package com.velvovia.companion;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.JsonCodec;

/** Plays the Dart side of "velvovia/native" through the engine stand-in. */
final class DartSide {
    static final Object NO_REPLY = "no reply";

    private DartSide() {
    }

    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /** Sends a call and runs the main looper; an answer is [result], [code, message, details] or null. */
    static AtomicReference<Object> send(MainActivity activity, String method, Map<String, Object> args) {
        AtomicReference<Object> answer = new AtomicReference<>(NO_REPLY);
        ((FlutterEngine) activity.messenger).dartSend(
            activity.channelName,
            JsonCodec.INSTANCE.encodeMessage(args("method", method, "args", args)),
            reply -> answer.set(JsonCodec.unwrap(JsonCodec.INSTANCE.decodeMessage(reply)))
        );
        shadowOf(Looper.getMainLooper()).idle();
        return answer;
    }

    static Object call(MainActivity activity, String method, Map<String, Object> args) {
        return send(activity, method, args).get();
    }

    /** Runs the main looper until a background task has answered. */
    static Object await(AtomicReference<Object> answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer.get() == NO_REPLY; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return answer.get();
    }
}
