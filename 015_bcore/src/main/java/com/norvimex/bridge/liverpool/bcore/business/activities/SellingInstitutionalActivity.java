package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingInstitutionalActivity extends SellingLiverpoolActivity {
}
