package com.paradox.PINpad;

public class MerchantDecision {
}
