/*
 * Assurances selling activity that inherits every behaviour unchanged from
 * SellingLiverpoolActivityImpl.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.liverpool.bcore.business.activities.SellingAssurancesActivity;

public class SellingAssurancesActivityImpl extends SellingLiverpoolActivityImpl implements SellingAssurancesActivity {
}
