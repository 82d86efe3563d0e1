package com.norvimex.promo.exception;

public class PromoUnzipMapException extends PromoException {
}
