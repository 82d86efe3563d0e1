package com.norvimex.promo.engine;

public class PromoEngine {
}
