package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingTravelAgencyActivity extends SellingLiverpoolActivity {
}
