package com.norvimex.fwk.interpreter;

import java.util.List;

/**
 * Applies a list of interpreters to a message.
 */
public interface IInterpreterManager {

	/**
	 * The list holds IInterpreter instances, applied in list order.
	 */
	void setInterpreters(List interpreters);

	Object transform(Object message) throws InterpreterException;
}
