/*
 * Adds no members; inherits everything from SellingLiverpoolActivityImpl and exposes it as a
 * CancelActivity.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.CancelActivity;

public class CancelActivityImpl extends SellingLiverpoolActivityImpl implements CancelActivity {
}
