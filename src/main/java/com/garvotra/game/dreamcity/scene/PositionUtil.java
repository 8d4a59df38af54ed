/*
 * Turns a config string such as "120, 340" into {120, 340}, trimming around each number.
 */
package com.garvotra.game.dreamcity.scene;

/**
 * Reads the config's "left,top" positions (design pixels).
 */
public class PositionUtil {

    /**
     * @return {left, top}; the defaults when pos is missing or not two numbers
     */
    public static int[] parsePosition(String pos, int defX, int defY) {
        try {
            // A null pos, fewer than two parts or a non-number all throw and land in the catch.
            // Parts after the second are ignored, so "1,2,3" gives {1, 2}.
            String[] parts = pos.split(",");
            return new int[]{Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
        } catch (Exception e) {
            return new int[]{defX, defY};
        }
    }
}
