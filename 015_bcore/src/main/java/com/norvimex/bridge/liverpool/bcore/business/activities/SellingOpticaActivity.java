package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface SellingOpticaActivity extends SellingLiverpoolActivity {
}
