/*
 * Template for message builders: build creates a fresh MessageBean, has the subclass fill it from
 * the raw data through construct, then returns it.
 */
package com.norvimex.bridge.conn.core.builder;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.core.IConstants;

public abstract class AbstractBuilder implements IMessageBuilder, IConstants 
{

	private MessageBean msg= null;
	
    public MessageBean build(Object data) {
    	msg= new MessageBean();
    	construct(msg, data);
        return msg;
    }
    
	protected abstract void construct(MessageBean msg, Object data);
}
