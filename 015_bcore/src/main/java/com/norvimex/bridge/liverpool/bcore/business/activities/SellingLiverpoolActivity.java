package com.norvimex.bridge.liverpool.bcore.business.activities;

import com.norvimex.bridge.bcore.business.activities.SellingActivity;

public interface SellingLiverpoolActivity extends SellingActivity {
}
