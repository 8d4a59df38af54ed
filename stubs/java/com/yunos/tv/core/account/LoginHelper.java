// Stand-in for the host's sign-in helper: starts signed out; the account screen signs a fixed local user in and tells every SyncLoginListener, posted.
package com.yunos.tv.core.account;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LoginHelper {
    public static final String LOCAL_USER_ID = "2200000000001";
    public static final String LOCAL_NICK = "本地用户";

    private final List<SyncLoginListener> listeners = new ArrayList<>();
    private boolean login;

    public interface SyncLoginListener {
        void onLogin(boolean isSuccess);
    }

    public boolean isLogin() {
        return login;
    }

    public String getUserId() {
        return login ? LOCAL_USER_ID : null;
    }

    public void addSyncLoginListener(SyncLoginListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSyncLoginListener(SyncLoginListener listener) {
        listeners.remove(listener);
    }

    /**
     * Plays the host's account screen: the local user is signed in and every listener then gets
     * onLogin(true), all posted to the main thread.
     */
    public void startYunosAccountActivity(Context context, boolean fromOuter) {
        System.out.println("[login] account screen: local user " + LOCAL_USER_ID + " signs in");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                login = true;
                for (SyncLoginListener listener : new ArrayList<>(listeners)) {
                    listener.onLogin(true);
                }
            }
        });
    }

    /**
     * Signs the local user out (for the stand-ins of the logout path); no listener is told.
     */
    public void logout() {
        System.out.println("[login] local user signs out");
        login = false;
    }
}
