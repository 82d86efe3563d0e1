/*
 * Implements SellingVWActivity using only what SellingLiverpoolActivityImpl already supplies,
 * unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingVWActivity;

public class SellingVWActivityImpl extends SellingLiverpoolActivityImpl implements SellingVWActivity {

}
