package com.norvimex.promo.exception;

public class PromoException extends Exception {
}
