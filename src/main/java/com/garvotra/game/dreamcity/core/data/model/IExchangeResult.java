/*
 * Read-only outcome of an exchange: a success flag plus a message.
 */
package com.garvotra.game.dreamcity.core.data.model;

public interface IExchangeResult {
    boolean isSuccess();

    String getMessage();
}
