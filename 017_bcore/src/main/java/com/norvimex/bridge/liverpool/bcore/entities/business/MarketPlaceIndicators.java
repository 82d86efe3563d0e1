/*
 * Four independent boolean flags, a find flag and a confirm flag for each of a first and a second
 * id, kept as plain getter/setter pairs with no logic linking them.
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

public class MarketPlaceIndicators {
    public boolean isNeedFindFirstId(){
        return isNeedFindFirstId;
    }

    public void setNeedFindFirstId(boolean needFindFirstId) {
        isNeedFindFirstId = needFindFirstId;
    }

    public boolean isNeedFindSecoundId() {
        return isNeedFindSecoundId;
    }

    public void setNeedFindSecoundId(boolean needFindSecoundId) {
        isNeedFindSecoundId = needFindSecoundId;
    }

    public boolean isNeedConfirmFirstId() {
        return isNeedConfirmFirstId;
    }

    public void setNeedConfirmFirstId(boolean needConfirmFirstId) {
        isNeedConfirmFirstId = needConfirmFirstId;
    }

    public boolean isNeedConfirmSecoundId() {
        return isNeedConfirmSecoundId;
    }

    public void setNeedConfirmSecoundId(boolean needConfirmSecoundId) {
        isNeedConfirmSecoundId = needConfirmSecoundId;
    }


    /**
     * The fields are declared after the accessors. As primitives, all four start false on a new
     * instance.
     */
    private boolean isNeedFindFirstId;
    private boolean isNeedFindSecoundId;
    private boolean isNeedConfirmFirstId;
    private boolean isNeedConfirmSecoundId;
}
