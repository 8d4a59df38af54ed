// Stand-in for the shared runtime env: an in-process message bus (listen / send / post of Msg{name, data}) plus a key-value store.
package com.zalriria.android.runtime;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RtBaseEnv {
    private static final List<MsgEar> ears = new ArrayList<>();
    private static final Map<String, Object> values = new HashMap<>();

    public interface MsgEar {
        void onMsg(Msg msg);
    }

    public static class Msg {
        public final String name;
        public final Object data;

        public Msg(String name, Object data) {
            this.name = name;
            this.data = data;
        }
    }

    public static void listen(MsgEar ear) {
        if (ear != null && !ears.contains(ear)) {
            ears.add(ear);
        }
    }

    /**
     * Delivers the message to every listener now, on the caller's thread.
     */
    public static void send(Msg msg) {
        System.out.println("[rt] msg " + msg.name + " " + msg.data);
        for (MsgEar ear : new ArrayList<>(ears)) {
            ear.onMsg(msg);
        }
    }

    /**
     * Delivers the message later on the main thread.
     */
    public static void post(final Msg msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                send(msg);
            }
        });
    }

    public static Object get(String key) {
        return values.get(key);
    }

    public static void set(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
