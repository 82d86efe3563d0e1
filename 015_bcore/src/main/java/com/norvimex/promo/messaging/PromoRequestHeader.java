package com.norvimex.promo.messaging;

public class PromoRequestHeader {
}
