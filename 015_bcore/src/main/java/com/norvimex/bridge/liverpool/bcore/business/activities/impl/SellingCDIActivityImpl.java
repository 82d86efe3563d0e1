/*
 * CDI selling activity with no members of its own beyond its Liverpool parent.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingCDIActivity;

public class SellingCDIActivityImpl extends SellingLiverpoolActivityImpl implements SellingCDIActivity {

}
