/*
 * A single roll's outcome, delivered through IDataRequest.reqRock's callback.
 */
package com.zalriria.android.marketgames.dfw.wares;

/**
 * The answer to one roll: how many cells the player moves.
 */
public interface IBoDiceResult {
    int getDiceResult();
}
