package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.lockinput.ILockInputView;

/**
 * Locking turns the screen's wait light on, so keys wait in the queue; unlocking turns it off.
 */
public class LockInputView extends PopupView implements
		ILockInputView {

	public LockInputView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void lockInput() {
		posCommunicator.sendMessageWaitLight(true);
	}

	@Override
	public void unlockInput() {
		posCommunicator.sendMessageWaitLight(false);
	}

	@Override
	public void lockInput(String reason) {
		lockInput();
	}

}
