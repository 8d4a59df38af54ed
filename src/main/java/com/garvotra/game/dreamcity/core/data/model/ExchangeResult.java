/*
 * Holds one exchange outcome: a success flag that is false by default, and a message returned
 * unchanged.
 */
package com.garvotra.game.dreamcity.core.data.model;

public class ExchangeResult implements IExchangeResult {
    public boolean success;
    public String message;

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public String getMessage() {
        return message;
    }
}
