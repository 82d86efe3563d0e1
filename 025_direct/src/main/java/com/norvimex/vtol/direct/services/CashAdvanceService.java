package com.norvimex.vtol.direct.services;

public interface CashAdvanceService {
}
