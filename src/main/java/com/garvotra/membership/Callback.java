/*
 * Both outcomes arrive in onCallback; the failures shown pass null data and the server message.
 */
package com.garvotra.membership;

/**
 * Answer of an asynchronous membership call: success flag, the data and, on failure, the message.
 */
public interface Callback<T> {
    void onCallback(boolean success, T data, String msg);
}
