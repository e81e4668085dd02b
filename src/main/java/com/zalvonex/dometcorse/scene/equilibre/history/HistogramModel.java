/*
 * Mutable state for one histogram bar: its date, a valid-data flag, a white-bar flag and a stored
 * earlier bar height, with plain accessors and no checks.
 */
package com.zalvonex.dometcorse.scene.equilibre.history;

import java.util.Date;

public class HistogramModel {

    private Date date;
    /**
     * HistogramUtils.getFirstRealItem selects the first model that has valid data and is not a
     * white bar.
     */
    private boolean hasValidData;
    private boolean isWhiteBar;
    private int oldBarHeight;

    public Date getDate() { return date; }
    public int getOldBarHeight() { return oldBarHeight; }
    public boolean isHasValidData() { return hasValidData; }
    public boolean isWhiteBar() { return isWhiteBar; }

    public void setDate(Date date) { this.date = date; }

    public void setHasValidData(boolean hasValidData) {
        this.hasValidData = hasValidData;
    }

    public void setOldBarHeight(int oldBarHeight) {
        this.oldBarHeight = oldBarHeight;
    }

    public void setWhiteBar(boolean whiteBar) { isWhiteBar = whiteBar; }
}
