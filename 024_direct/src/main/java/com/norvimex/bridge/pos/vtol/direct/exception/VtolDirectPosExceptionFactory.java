/*
 * Turns numeric error codes into VtolDirectPosBusinessException instances whose message key comes
 * from constant names in the EmvkitErrorCodes class, read by reflection. The first lookup builds a
 * static code-to-name map once and reuses it afterwards. The shorter overloads fill in nulls and
 * delegate either to the four-argument lookup or to the variant that takes a message string.
 */
package com.norvimex.bridge.pos.vtol.direct.exception;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public final class VtolDirectPosExceptionFactory
{

	private VtolDirectPosExceptionFactory()
	{
	}

	private static Map map;
	static Class errorCodesClass; // Class
							// 'com.norvimex.vtol.direct.entities.EmvkitErrorCodes'

	/**
	 * Builds an exception whose message key is "error." followed by the name of
	 * the EmvkitErrorCodes constant holding the given code, or
	 * "error.UNDEFINED_EXCEPTION" when no constant matches.
	 */
	public static VtolDirectPosBusinessException create(int emvClassCode,
			Throwable originalThrowable, Object[] params, Object param)
	{
		if (map == null)
		{
			map = new HashMap();
			Field fields[] = (errorCodesClass == null ? (errorCodesClass = classForName("com.norvimex.vtol.direct.entities.EmvkitErrorCodes"))
					: errorCodesClass).getDeclaredFields();
			for (int i = 0; i < fields.length; i++)
			{
				// Only primitive int fields count; fields typed Integer or anything else are
				// skipped.
				if (!int.class.isAssignableFrom(fields[i].getType()))
					continue;
				String nameField = fields[i].getName();
				try
				{
					// The class object is passed as the receiver, which getInt ignores for static
					// fields; a field that fails to read is printed and left out of the map.
					int codEmv = fields[i]
							.getInt((errorCodesClass == null ? (errorCodesClass = classForName("com.norvimex.vtol.direct.entities.EmvkitErrorCodes"))
									: errorCodesClass));
					// If two constants share a value, the name from the later field in reflection
					// order replaces the earlier one.
					map.put(new Integer(codEmv), nameField);
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		String msg = (String) map.get(new Integer(emvClassCode));
		if (msg == null)
		{
			// An unknown code is replaced by -1, and the params and param are dropped.
			return new VtolDirectPosBusinessException("error.UNDEFINED_EXCEPTION", originalThrowable, -1);
		} else
		{
			return new VtolDirectPosBusinessException(new StringBuffer().append("error.").append(msg).toString(),
					originalThrowable, emvClassCode, params, param);
		}
	}

	public static VtolDirectPosBusinessException create(String msg, int reason, Throwable throwable, Object[] params,
			Object param)
	{
		return new VtolDirectPosBusinessException(msg, throwable, reason, params, param);
	}

	public static VtolDirectPosBusinessException create(int emvClassCode, Throwable originalThrowable)
	{
		return create(emvClassCode, originalThrowable, null, null);
	}

	public static VtolDirectPosBusinessException create(int emvClassCode)
	{
		return create(emvClassCode, null, null, null);
	}
	
	/**
	 * A non-null string is used verbatim as the message key, with reason as the code, so the
	 * reflective lookup is skipped.
	 */
	public static VtolDirectPosBusinessException create(int reason, String exception)
	{
		if (exception==null){
			return create(reason);
		}
		return create(exception, reason, null, null, null);
	}

	public static VtolDirectPosBusinessException create(int emvClassCode, Object param)
	{
		return create(emvClassCode, null, null, param);
	}

	public static VtolDirectPosBusinessException create(int emvClassCode, Object[] params)
	{
		return create(emvClassCode, null, params, null);
	}

	static Class classForName(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			throw (NoClassDefFoundError) (new NoClassDefFoundError())
					.initCause(e);
		}
	}

}
