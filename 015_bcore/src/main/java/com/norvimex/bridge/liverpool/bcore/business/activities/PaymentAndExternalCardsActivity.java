package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface PaymentAndExternalCardsActivity extends SellingLiverpoolActivity {
}
