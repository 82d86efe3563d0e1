/*
 * Institutional selling activity that inherits all of its behaviour unchanged from
 * SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingInstitutionalActivity;

public class SellingInstitutionalActivityImpl extends SellingLiverpoolActivityImpl implements SellingInstitutionalActivity {

}
