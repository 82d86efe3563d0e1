/*
 * Marker model for the waiting-approval screen, adding nothing to IModel.
 */
package com.norvimex.bridge.pos.waitingApproval;

import com.norvimex.bridge.mvp.IModel;

public interface IWaitingApprovalModel extends IModel {
    
}
