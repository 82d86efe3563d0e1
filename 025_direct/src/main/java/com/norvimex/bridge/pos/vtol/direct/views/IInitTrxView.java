/*
 * Adds a call to show a selection to the shared view interface.
 */
package com.norvimex.bridge.pos.vtol.direct.views;

public interface IInitTrxView extends IAbstractView{
    public abstract void showSelection();
}
