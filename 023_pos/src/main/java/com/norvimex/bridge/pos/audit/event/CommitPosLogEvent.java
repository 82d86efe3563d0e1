package com.norvimex.bridge.pos.audit.event;

import com.norvimex.bridge.mvp.Event;

/**
 * Asks the audit to commit the POS log when the terminal has been idle long enough.
 */
public class CommitPosLogEvent extends Event {
}
