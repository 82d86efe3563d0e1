/*
 * Declares no members of its own, so CancelRefundSOMSLlevaDevuelveActivity is served entirely by
 * the behaviour inherited from SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.CancelRefundSOMSLlevaDevuelveActivity;

public class CancelRefundSOMSLlevaDevuelveActivityImpl extends SellingLiverpoolActivityImpl implements CancelRefundSOMSLlevaDevuelveActivity {

}
