package com.norvimex.fwk.interpreter.impl;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.InterpreterException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Applies its interpreters one after the other, each to the output of the one before; with no
 * interpreter the message is left as it is.
 */
public class SimpleInterpreterManager implements IInterpreterManager {

	private List interpreters = new ArrayList();

	/**
	 * The list is kept as given, not copied, so later changes to it take effect; it must not be
	 * null.
	 */
	public void setInterpreters(List interpreters) {
		this.interpreters = interpreters;
	}

	public List getInterpreters() {
		return interpreters;
	}

	/**
	 * The output type of one interpreter is not checked against the next; only the value actually
	 * passed is.
	 */
	public Object transform(Object message) throws InterpreterException {
		Object result = message;
		for (Iterator it = interpreters.iterator(); it.hasNext();) {
			IInterpreter interpreter = (IInterpreter) it.next();
			// A null result skips the type check and is handed on as null, so every later
			// interpreter must accept null.
			if (result != null && !interpreter.getInputType().isInstance(result)) {
				throw new InterpreterException(interpreter.getClass().getName() + " takes "
						+ interpreter.getInputType().getName() + ", not " + result.getClass().getName());
			}
			result = interpreter.transform(result);
		}
		return result;
	}
}
