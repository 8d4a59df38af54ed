/*
 * A board cell: any nonzero type may hold a surprise, and type 2 marks the big one.
 */
package com.zalriria.android.games.dafuweng.bo.entity;

public class CellItem {
	
	public static final int TYPE_BIG_SURPRISE = 2;

    public int seq;

    public String pos;

    public int type;
    
    public boolean maySurprise() {
        return type != 0;
    }
    
    public boolean isBigSurprise() {
        return type == TYPE_BIG_SURPRISE;
    }
}
