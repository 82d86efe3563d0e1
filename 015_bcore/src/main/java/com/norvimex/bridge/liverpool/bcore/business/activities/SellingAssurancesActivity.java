package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingAssurancesActivity extends SellingLiverpoolActivity {
}
