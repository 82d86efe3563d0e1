package com.norvimex.bridge.pos.devices.keyboard.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Keyboard Device event.
 * <P>
 * This event is handled by
 * {@link #com.norvimex.bridge.pos.devices.keyboard.KeyboardPresenter.handleEvent(TextFieldFocusedEvent)}
 * call.
 * 
 * @file TextFieldFocusedEvent.java
 */
public class TextFieldFocusedEvent extends Event
{
    /**
     * Use to create an instance of the class
     *
     */
    public TextFieldFocusedEvent(Object textField)
    {
        // The field is typed Object, so any widget type, including null, is accepted without
        // checks.
        actualTextField = textField;
    }


    public Object getActualTextField() { return actualTextField; }
    /**
     * Mutable, unlike the status event, so a handler can swap the target field after creation.
     */
    public void setActualTextField(Object actualTextField) { this.actualTextField = actualTextField; }
    private Object actualTextField;

} /* end of class TextFieldFocusedEvent */
