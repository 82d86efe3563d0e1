package com.norvimex.fwk.interpreter;

/**
 * Transforms a message from one form (its input type) into another (its output type).
 */
public interface IInterpreter {

	/**
	 * transform is only given values of this type, or null.
	 */
	Class getInputType();

	Class getOutputType();

	Object transform(Object message) throws InterpreterException;
}
