package com.norvimex.promo.utils;

public class PromoStatistics {
}
