package com.norvimex.bridge.pos.transaction.report.receivedPayments.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Indicates that the receiving payments report has been successfully obtained
 *
 */
public class ReceivedPaymentsReportSuccessfulEvent extends Event{
}
