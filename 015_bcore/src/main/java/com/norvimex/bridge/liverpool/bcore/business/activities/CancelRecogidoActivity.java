package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface CancelRecogidoActivity extends SellingLiverpoolActivity {
}
