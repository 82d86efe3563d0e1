/*
 * Inherits addSegment and all other behaviour unchanged from PaymentSegmentCardActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

public class PromassPaymentSegmentCardActivityImpl extends PaymentSegmentCardActivityImpl {


}
