package com.norvimex.bridge.liverpool.bcore.business.activities;

public interface TerminalCloseActivity extends SellingLiverpoolActivity {
}
