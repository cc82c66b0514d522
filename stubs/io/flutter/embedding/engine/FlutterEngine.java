/*
 * Stand-in for the Flutter engine (not served): its messenger's far end, where a test or an
 * example plays the Dart side, and a plain surface producer for textures.
 */
package io.flutter.embedding.engine;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import io.flutter.view.TextureRegistry;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Messenger;
import unnamed.ReplySink;
import unnamed.SignalSink;

public final class FlutterEngine implements Messenger, TextureRegistry {
    private final Map<String, SignalSink> platformHandlers = new ConcurrentHashMap<>();
    private final Map<String, SignalSink> dartHandlers = new ConcurrentHashMap<>();

    /** From the app to the Dart side; with no Dart handler on the channel the reply is null. */
    @Override
    public void send(String channel, ByteBuffer message, ReplySink callback) {
        SignalSink handler = dartHandlers.get(channel);
        ReplySink reply = callback == null ? answer -> { } : callback;
        if (handler == null) {
            reply.reply(null);
        } else {
            handler.onMessage(message, reply);
        }
    }

    @Override
    public void setMessageHandler(String channel, SignalSink handler) {
        if (handler == null) {
            platformHandlers.remove(channel);
        } else {
            platformHandlers.put(channel, handler);
        }
    }

    /** The Dart side listens on a channel. */
    public void setDartHandler(String channel, SignalSink handler) {
        dartHandlers.put(channel, handler);
    }

    /** The Dart side sends to the app; with no app handler on the channel the reply is null. */
    public void dartSend(String channel, ByteBuffer message, ReplySink callback) {
        SignalSink handler = platformHandlers.get(channel);
        if (handler == null) {
            callback.reply(null);
        } else {
            handler.onMessage(message, callback);
        }
    }

    @Override
    public SurfaceProducer createSurfaceProducer() {
        return new PlainSurfaceProducer();
    }

    /** A producer backed by one SurfaceTexture. */
    public static final class PlainSurfaceProducer implements SurfaceProducer {
        private final SurfaceTexture texture = new SurfaceTexture(0);
        private Surface surface;
        private Callback callback;
        public int width;
        public int height;

        @Override
        public void setCallback(Callback callback) {
            this.callback = callback;
        }

        @Override
        public void setSize(int width, int height) {
            this.width = width;
            this.height = height;
            texture.setDefaultBufferSize(width, height);
        }

        @Override
        public synchronized Surface getSurface() {
            if (surface == null) {
                surface = new Surface(texture);
            }
            return surface;
        }

        @Override
        public void release() {
            if (callback != null) {
                callback.onSurfaceCleanup();
            }
            texture.release();
        }
    }
}
