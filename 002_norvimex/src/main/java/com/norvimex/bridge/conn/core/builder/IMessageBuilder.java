/*
 * Turns a raw input object into a MessageBean.
 */
package com.norvimex.bridge.conn.core.builder;

import com.norvimex.bridge.conn.core.MessageBean;

public interface IMessageBuilder {

    public MessageBean build(Object data);
}
