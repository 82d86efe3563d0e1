package com.norvimex.bridge.liverpool.bcore.business.promo;

public class BUFFER {
}
