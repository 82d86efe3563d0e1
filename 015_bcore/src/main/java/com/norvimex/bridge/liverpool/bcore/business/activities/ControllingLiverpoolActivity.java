package com.norvimex.bridge.liverpool.bcore.business.activities;

import com.norvimex.bridge.bcore.business.activities.ControllingActivity;

public interface ControllingLiverpoolActivity extends ControllingActivity {
}
