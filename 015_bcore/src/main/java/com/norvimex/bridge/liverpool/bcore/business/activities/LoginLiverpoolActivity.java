package com.norvimex.bridge.liverpool.bcore.business.activities;

import com.norvimex.bridge.bcore.business.activities.LoginActivity;

public interface LoginLiverpoolActivity extends LoginActivity {
}
