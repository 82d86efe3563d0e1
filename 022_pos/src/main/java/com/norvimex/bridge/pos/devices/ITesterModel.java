/*
 * Extends the device model with a call that finishes a tester transaction from ticket data.
 */
package com.norvimex.bridge.pos.devices;

import com.norvimex.bridge.bcore.business.representations.TicketData;

public interface ITesterModel extends IDeviceModel {

    void finishTransactionTester(TicketData ticket);
}
