package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingDulceriaActivity extends SellingLiverpoolActivity {
}
