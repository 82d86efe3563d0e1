package com.norvimex.vtol.direct.services;

/**
 * Cash advance (disposicion de efectivo) with a card.
 */
public interface CashAdvanceService extends MessageService {
}
