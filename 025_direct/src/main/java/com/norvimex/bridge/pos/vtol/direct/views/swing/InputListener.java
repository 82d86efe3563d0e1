package com.norvimex.bridge.pos.vtol.direct.views.swing;

import java.awt.event.KeyAdapter;

/**
 * Base of the key listeners that filter what is typed into an input field; subclasses override
 * the key methods they handle.
 */
public abstract class InputListener extends KeyAdapter {
}
