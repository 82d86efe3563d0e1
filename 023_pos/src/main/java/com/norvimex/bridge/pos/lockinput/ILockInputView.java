/*
 * View contract for blocking input, optionally with a message, and unblocking it.
 */
package com.norvimex.bridge.pos.lockinput;

import com.norvimex.bridge.mvp.IView;

public interface ILockInputView extends IView {
    void lockInput();
    void unlockInput();
    void lockInput(String message);
}
