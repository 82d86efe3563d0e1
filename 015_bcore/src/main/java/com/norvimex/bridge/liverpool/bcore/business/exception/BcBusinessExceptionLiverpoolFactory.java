package com.norvimex.bridge.liverpool.bcore.business.exception;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory.Codes;

public class BcBusinessExceptionLiverpoolFactory extends BcBusinessExceptionFactory {


	/**
	 * Creates BcException
	 * @param cod integer
	 * @param rootCause Throwable
	 * @param args Object[]
	 * @return BcException
	 */
	public static BcException create(int cod, Throwable rootCause, Object[] args) {
		// Messages load lazily on first use, from both Codes and ErrorCodes.
		if (getMap() == null){
			loadMessages(Codes.class);
			loadMessages(ErrorCodes.class);
		}

		// The map is keyed by boxed Integer codes, so the lookup has to box cod to match.
		String s = (String)getMap().get(new Integer(cod));
		BcException bcException;
		// An unknown code becomes error.UNDEFINED_EXCEPTION with code -1, and args are dropped.
		if (s == null) {
			bcException = new BcBusinessLiverpoolException(
				"error.UNDEFINED_EXCEPTION", rootCause, -1);
		} else {
			// The message key is "error." plus the mapped name, and the original code is kept.
			bcException = new BcBusinessLiverpoolException("error." + s, rootCause, cod, args);
		}
		
		return bcException;
	}
	
	/**
	 * Creates BcException
	 * @param cod int
	 * @param args Object[]
	 * @return BcException
	 */
	public static BcException create(int cod, Object[] args) {
		return create(cod, null, args);
	}
	
}
