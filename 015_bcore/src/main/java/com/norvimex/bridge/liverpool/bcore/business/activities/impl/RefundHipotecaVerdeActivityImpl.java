/*
 * Empty subclass of SellingLiverpoolActivityImpl that implements only the general
 * SellingLiverpoolActivity, not a type-specific interface.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingLiverpoolActivity;

public class RefundHipotecaVerdeActivityImpl extends SellingLiverpoolActivityImpl implements SellingLiverpoolActivity {

}
