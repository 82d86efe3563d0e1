package com.norvimex.bridge.liverpool.bcore.business.activities;

import com.norvimex.bridge.bcore.business.activities.SelectTransactionActivity;

public interface SelectTransactionLiverpoolActivity extends SelectTransactionActivity {
}
