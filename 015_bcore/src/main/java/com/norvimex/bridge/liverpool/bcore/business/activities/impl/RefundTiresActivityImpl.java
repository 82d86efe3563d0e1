/*
 * Adds no members; RefundTiresActivity is satisfied wholly by SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.RefundTiresActivity;

public class RefundTiresActivityImpl extends SellingLiverpoolActivityImpl implements RefundTiresActivity {
}
