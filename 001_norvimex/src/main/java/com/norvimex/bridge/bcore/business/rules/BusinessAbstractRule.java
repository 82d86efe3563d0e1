package com.norvimex.bridge.bcore.business.rules;

import com.norvimex.bridge.bcore.operations.base.AbstractRule;

/**
 * Base class for the rules
 */
public abstract class BusinessAbstractRule
    extends AbstractRule {
}
