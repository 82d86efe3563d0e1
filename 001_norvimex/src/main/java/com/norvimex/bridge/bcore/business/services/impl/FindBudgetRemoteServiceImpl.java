package com.norvimex.bridge.bcore.business.services.impl;

import com.norvimex.bridge.bcore.business.services.FindBudgetRemoteService;

/**
 * Budget search offered to remote callers; it runs the same search as the till.
 */
public class FindBudgetRemoteServiceImpl extends FindBudgetServiceImpl implements FindBudgetRemoteService {
}
