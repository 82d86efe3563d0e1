/*
 * Stops a supervisor from forcing an operator sign-off when the terminal options don't allow it.
 * doIt asserts that "session" is present in the context as an OperatorSession. It then reads the
 * allow option from that session's terminal options and throws a business error when the option is
 * false. Otherwise it returns null and leaves the context unchanged.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateForcedSignoffBySupervisorRule extends AbstractRule implements Rule
{
	/**
	 * Caches the OperatorSession class for the assertion, resolved on first use through
	 * classForName.
	 */
	static Class operatorSessionClass;

	static Class classForName(String className)
	{
		try
		{
			return Class.forName( className );
		}
		catch ( ClassNotFoundException e )
		{
			throw (NoClassDefFoundError) ( new NoClassDefFoundError() ).initCause( e );
		}
	}

	public String doIt(Context context)
	{
		ContextAssertions contextAssertions = new ContextAssertions(context);


		contextAssertions.mandatory( "session", (operatorSessionClass == null) ?
				(operatorSessionClass = classForName(
				"com.norvimex.bridge.bcore.entities.session.OperatorSession" )) :
				operatorSessionClass );

		validateForcedSignoffBySupervisor(context);
		return null;
	}

	private void validateForcedSignoffBySupervisor(Context context)
	{
		//get the OperatorSession stored in the context
		OperatorSession session = (OperatorSession) context.get( "session" );

		//obtain the TerminalOptions
		TerminalOptions terminalOptions =
				session.getSerializedOptions().getTerminalOptions();

		//gets the forcedSignoffBySupervisorParameter
		Boolean forcedSignoffBySupervisorParameter =
				terminalOptions.getAllowForcedSignoffBySupervisorParameter();

		//validates the condition for the forcedSignoffBySupervisor
        if (! forcedSignoffBySupervisorParameter)
		{
			// The error is built from CANNOT_FORCE_LOGOFF by the business exception factory, and
			// nothing in the context has been changed when it is thrown.
			throw BcBusinessExceptionFactory.create( ErrorCodes.CANNOT_FORCE_LOGOFF );
		}
	}
}
