package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingTiempoAireActivity extends SellingLiverpoolActivity {
}
