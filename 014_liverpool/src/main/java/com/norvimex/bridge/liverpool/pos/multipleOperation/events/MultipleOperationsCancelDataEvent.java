package com.norvimex.bridge.liverpool.pos.multipleOperation.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Event that indicates that the user cancelled the multiples operations pane.
 */
public class MultipleOperationsCancelDataEvent extends Event {}
