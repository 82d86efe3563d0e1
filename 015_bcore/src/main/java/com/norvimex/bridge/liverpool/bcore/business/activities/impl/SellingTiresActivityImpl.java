/*
 * Implements SellingTiresActivity through SellingLiverpoolActivityImpl alone, declaring no members
 * of its own.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingTiresActivity;

public class SellingTiresActivityImpl extends SellingLiverpoolActivityImpl implements SellingTiresActivity {

}
