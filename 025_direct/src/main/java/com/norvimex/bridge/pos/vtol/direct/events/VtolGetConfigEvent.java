/*
 * Configuration-request event that keeps a single card identifier taken from a pinpad read result.
 */
package com.norvimex.bridge.pos.vtol.direct.events;

import com.norvimex.pinpadConnector.dto.PinpadReadCardResponseDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class VtolGetConfigEvent extends AbstractVtolDirectEvent {

	private String account;

	public VtolGetConfigEvent(IVtolRequestMessage requestMessage, PinpadReadCardResponseDTO dto) {
		super(requestMessage);
		this.saveAccount(dto);
	}

	public VtolGetConfigEvent(AbstractVtolDirectEvent event, PinpadReadCardResponseDTO dto) {
		super(event);
		this.saveAccount(dto);
	}

	/**
	 * Uses the account number and falls back to the BIN only when the number is null; for example,
	 * a null number with BIN "123456" stores "123456". A null dto throws NullPointerException.
	 */
	private void saveAccount(PinpadReadCardResponseDTO dto) {
		this.account = dto.getAccountNumber();
		if (this.account == null) {
			this.account = dto.getBin();
		}
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
}
