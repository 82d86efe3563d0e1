/*
 * Contract for the screen used by MultipleSeveralOperationPresenter, which fills it with setForm
 * before show() and listens only for accept and return actions.
 */
package com.norvimex.bridge.liverpool.pos.multipleOperation;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.devices.keyboard.IKeyboardView;

import java.util.List;

/**
 * Multiple several operation view interface.
 */
public interface IMultipleSeveralOperationView extends IKeyboardView {

    void setForm(List consumerData, int showingPane, String title, String setField);

    void whenMultipleOperationsAcceptData(EventHandler eventHandler);

    void whenReturnFromMultipleOperations(EventHandler eventHandler);

}
