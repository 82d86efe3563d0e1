/*
 * Model contract that adds a startup step to the shared model operations.
 */
package com.norvimex.bridge.pos.vtol.direct.models;

public interface IInitTrxModel extends IAbstractModel {
	public void startup();
}
