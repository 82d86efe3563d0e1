/*
 * Event carrying raw scanned bytes and a type label, fixed at construction since there are no
 * setters.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

public class ScanDataBrowserEvent extends Event {

    private byte[] data;
    private String dataType;

    public ScanDataBrowserEvent(byte[] data, String dataType){
        super();
        // The array is kept, not copied, so caller changes show through getData.
        this.data = data;
        this.dataType = dataType;
    }

    public byte[] getData() {
        return data;
    }

    public String getDataType() {
        return dataType;
    }


}
