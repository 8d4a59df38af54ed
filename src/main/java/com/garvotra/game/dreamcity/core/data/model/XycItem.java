/*
 * One scene tile whose look, size, tasks and jump target sit in public fields, plus a private
 * sequence number changed only through setSeqNo. getTasks returns the same list object typed as
 * List of ITaskItem, so nothing is copied.
 */
package com.garvotra.game.dreamcity.core.data.model;

import java.util.List;
import java.util.Map;

/**
 * One tile of the scene; width and height are design pixels, bgType its row's view type.
 */
public class XycItem {
    /**
     * Private, unlike the other fields, so it changes only through setSeqNo, and it is 0 until
     * that is called.
     */
    private int seqNo;
    public int width;
    public int height;
    public int bgType;
    public boolean endOfRow;
    public String bgUrl;
    public String focusBgUrl;
    public String picUrl;
    public List<TaskItem> tasks;
    public String jumpUri;
    public Map<String, String> report;

    public int getSeqNo() {
        return seqNo;
    }

    public void setSeqNo(int seqNo) {
        this.seqNo = seqNo;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBgType() {
        return bgType;
    }

    public boolean endOfRow() {
        return endOfRow;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public String getFocusBgUrl() {
        return focusBgUrl;
    }

    public String getPicUrl() {
        return picUrl;
    }

    /**
     * The raw cast is unchecked but holds because TaskItem implements ITaskItem. Anything added
     * through the returned list lands directly in the tasks field.
     */
    @SuppressWarnings("unchecked")
    public List<ITaskItem> getTasks() {
        return (List) tasks;
    }

    public String getJumpUri() {
        return jumpUri;
    }

    public Map<String, String> getReport() {
        return report;
    }
}
