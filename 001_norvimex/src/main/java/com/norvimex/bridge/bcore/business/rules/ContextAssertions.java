package com.norvimex.bridge.bcore.business.rules;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.audit.events.CreatingAuditEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;

import java.lang.reflect.Constructor;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This is a help class to make assertions on the Context
 * <p/>
 * Example:
 * <p/>
 * <code>
 * Context context = ...
 * <p/>
 * ContextAssertions asserter = new ContextAssertions(context);
 * <p/>
 * <br/>
 * <br/>
 * asserter.mandatory("field1", String)<br/>
 * .mandatory("field2", BigDecimal)<br/>
 * .optional("field3", Date)<br/>
 * .argument("terminalCode", TerminalCode);
 * <br/>
 * <br/>
 * </code>
 */
public class ContextAssertions {
    /**
     * The context
     */
    private Context context;

    /**
     * Construtor
     *
     * @param context The context to work with
     */
    public ContextAssertions(Context context) {
        this.context = context;
    }

    /**
     * Checks if a "mandatory" fields is or not in the context
     *
     * @param field THe field name
     * @param type The field's type
     */
    public ContextAssertions mandatory(String field, Class type) {
        // The value is read before notNull runs, so a missing field fails with 10009 before the
        // type check can dereference it.
        Object checkingField = context.get(field);
        notNull(field);
        // A subclass instance of the given type passes; only an unrelated type is rejected,
        // reported with both class names as 10010.
        if (!type.isInstance(checkingField)) {
            BcException exception = BcBusinessExceptionFactory
                    .create(ErrorCodes.CONTEXT_VALUE_INVALID_CLASS)
                    .arg(field)
                    .arg(checkingField.getClass().getName())
                    .arg(type.getName());
            // The audit event is fired before throwing so the failure is recorded even if the
            // caller swallows the exception.
            context.fire(new CreatingAuditEvent(exception, context));
            throw exception;
        }
        return this;
    }

    /**
     * Checks if a field is not null
     *
     * @param field The field name
     */
    public ContextAssertions notNull(String field) {
        Object checkingField = context.get(field);
        if (checkingField == null) {
            BcException exception = BcBusinessExceptionFactory.create(ErrorCodes.CONTEXT_VALUE_NULL).arg(field);
            context.fire(new CreatingAuditEvent(exception, context));
            throw exception;
        }
        return this;
    }

    /**
     * Checks if a "optional" field is or not in the context. If it could be
     * null, it checks if the class is correct.
     *
     * @param field THe field name
     * @param type The field's type
     */
    public ContextAssertions optional(String field, Class type) {
        // Absent and null are treated alike: the check passes and no audit event is fired.
        Object checkingField = context.get(field);
        if (null == checkingField) {
            return this;
        } else {
            return mandatory(field, type);
        }
    }

    /**
     * Converts a parameter (from a cli tool) to an argument (as an argument of
     * a constructor). The original parameter value is changed to the new
     * argument
     *
     * @param field The parameter to convert/replace
     * @param constructableClass The class that takes the parameter as an argument in the
     *             constructor
     */
    public ContextAssertions argument(String field, Class constructableClass) {
        // Unlike mandatory, the failures here throw without firing an audit event.
        Object checkingField = context.get(field);
        if (null == checkingField) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CONTEXT_VALUE_NULL).arg(field);
        }
        // The value must still be the raw String; calling this twice on the same field fails with
        // 10113 because the first call replaced it.
        if (!String.class.isInstance(checkingField)) {
            throw BcBusinessExceptionFactory
                    .create(ErrorCodes.CONTEXT_RULE_ARGUMENT_NOT_STRING)
                    .arg(field)
                    .arg(checkingField.getClass().getName())
                    .arg(String.class.getName());
        }

        try {
            // The class needs a public constructor taking exactly one String; any lookup, access
            // or constructor failure becomes 10114 and the field keeps its String value.
            Constructor constructor = constructableClass.getConstructor(new Class[] {String.class});
            context.put(field, constructor.newInstance(new Object[] {checkingField}));
        } catch (Exception e) {
            throw BcBusinessExceptionFactory
                    .create(ErrorCodes.CONTEXT_RULE_ARGUMENT_NOT_CLASS_INSTANCE)
                    .arg(field)
                    .arg(constructableClass.getName());
        }

        return this;
    }
}
