package com.norvimex.bridge.pos.views.gui.popup;

import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.lockinput.ILockInputView;

/**
 * All three lock methods do nothing, so input is never blocked by this view.
 */
public class LockInputView extends PopupView implements
		ILockInputView {

	public LockInputView(POSInterfaceFacade posCommunicator) {
		super(posCommunicator);
	}

	@Override
	public void lockInput() {
		
	}

	@Override
	public void unlockInput() {
		
	}

	@Override
	public void lockInput(String reason) {
		
	}

}
