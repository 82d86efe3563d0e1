package com.norvimex.vtol.direct.services;

/**
 * Payment of a card balance (pago de tarjeta).
 */
public interface CardPaymentService extends MessageService {
}
