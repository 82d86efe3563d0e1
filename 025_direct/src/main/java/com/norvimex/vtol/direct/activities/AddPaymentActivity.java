package com.norvimex.vtol.direct.activities;

public interface AddPaymentActivity {
}
