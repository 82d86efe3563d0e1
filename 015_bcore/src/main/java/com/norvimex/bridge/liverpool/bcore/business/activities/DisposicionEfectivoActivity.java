package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface DisposicionEfectivoActivity extends SellingLiverpoolActivity {
}
