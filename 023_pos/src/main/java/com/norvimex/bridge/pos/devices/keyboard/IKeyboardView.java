package com.norvimex.bridge.pos.devices.keyboard;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IView;

/**
 * Keyboard Device view interface
 * 
 * @file IKeyboardView.java
 */
public interface IKeyboardView extends IView
{
    /**
     * The application, not this view, raises the focus event that the keyboard presenter
     * subscribes to.
     */
    void whenTextFieldFocused(EventHandler eventHandler);
public Object getActualTextField();
void setActualTextField(Object actualTextField);
void requireFocus(Object textField);

} /* end of interface IKeyboardView */
