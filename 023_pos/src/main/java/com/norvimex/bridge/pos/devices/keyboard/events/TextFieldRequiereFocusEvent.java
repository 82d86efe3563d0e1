/*
 * An Event subclass with no fields, so only its type carries meaning to a handler.
 */
package com.norvimex.bridge.pos.devices.keyboard.events;

import com.norvimex.bridge.mvp.Event;

public class TextFieldRequiereFocusEvent extends Event
{
    public TextFieldRequiereFocusEvent()
    {
        super();
  
    }
    

} /* end of class TextFieldRequiereFocusEvent */
