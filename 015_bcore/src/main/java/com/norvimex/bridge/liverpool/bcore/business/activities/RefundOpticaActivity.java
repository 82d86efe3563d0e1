package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface RefundOpticaActivity extends SellingLiverpoolActivity {
}
