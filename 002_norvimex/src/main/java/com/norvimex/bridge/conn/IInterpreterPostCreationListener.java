package com.norvimex.bridge.conn;

import com.norvimex.bridge.conn.adapter.interpreter.AbstractInterpreter;

/**
 * Esta interfaz se ofrece para implementar un evento sobre la creación de un interprete.
 * De esta manera se podrán agregar listeners provenientes de otros componentes a los interpreters
 * que se crean en las instancias.
 *
 */
public interface IInterpreterPostCreationListener {
	/**
	 * Called once per created interpreter, right after construction and before the bridge GUI,
	 * devices and remote device are built.
	 */
	public void afterCreation(AbstractInterpreter pInterpreter);
}
