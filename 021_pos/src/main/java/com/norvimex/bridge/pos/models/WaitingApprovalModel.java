/*
 * Declares a model for waiting on an approval, with a timeout, a Timer and a stop flag; the
 * constructor only hands the task manager to AbstractModel.
 */
package com.norvimex.bridge.pos.models;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.pos.AbstractModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.waitingApproval.IWaitingApprovalModel;

import java.util.Timer;

public class WaitingApprovalModel
    extends AbstractModel
    implements IWaitingApprovalModel
{
    private long timeout;

    private Timer timer;

    private boolean stop;

    public WaitingApprovalModel(ITaskManager tm, BridgeCore bc)
    {
        super(tm);
    }
}
