package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface ClothingRentalActivity extends SellingLiverpoolActivity {
}
