/*
 * Reports four separate yes/no facts about a store close: whether a close is in progress, whether
 * the store is closed, and whether the period or the subperiod changed.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.core.common.Representation;

public class StoreCloseRepresentation extends Representation
{
    /**
     * All four are primitive booleans set to false, so each getter returns false until its setter
     * runs and can never return null; nothing here ties the four flags to one another.
     */
    private boolean storeCloseInProgress = false;
    private boolean storeClosed = false;
    private boolean periodChanged = false;
    private boolean subperiodChanged = false;

    public boolean isStoreCloseInProgress() {
        return storeCloseInProgress;
    }

    public void setStoreCloseInProgress(boolean storeCloseInProgress) {
        this.storeCloseInProgress = storeCloseInProgress;
    }

    public boolean isStoreClosed() {
        return storeClosed;
    }

    public void setStoreClosed(boolean storeClosed) {
        this.storeClosed = storeClosed;
    }

    public boolean isPeriodChanged() {
        return periodChanged;
    }

    public void setPeriodChanged(boolean periodChanged) {
        this.periodChanged = periodChanged;
    }

    public boolean isSubperiodChanged() {
        return subperiodChanged;
    }

    public void setSubperiodChanged(boolean subperiodChanged) {
        this.subperiodChanged = subperiodChanged;
    }
}
