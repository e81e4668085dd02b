/*
 * Day-level index entry built as a copy of an IndexData, whose getIndexData lookup always returns
 * null.
 */
package com.zalvonex.dometcorse.models.historique;

public class IndexDayModel extends IndexData {

    public IndexDayModel(IndexData data) {
        super(data);
    }

    @Override
    public IndexData getIndexData(long key) {
        return null;
    }

}
