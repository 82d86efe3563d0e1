package com.norvimex.vtol.direct.activities;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.pinpadConnector.dto.PinpadResponseDTO;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;
import com.norvimex.vtol.direct.representations.VtolRepresentation;
import com.norvimex.vtolConnector.dto.CardConfigurationDTO;

/**
 * A transaction is open and takes payments.
 */
public interface AddPaymentActivity extends Activity {

	/**
	 * Goes on with the payment from the data gathered so far; each missing step is asked for with
	 * a BcBusinessException whose code names it (10101 read the card, 10130 card configuration,
	 * 10121 authorize in VTOL, 10102 confirm in the pinpad). Returns once the payment is added.
	 */
	public void addPayment(IVtolRequestMessage requestMessage, PinpadResponseDTO pinpadResponseDTO,
			IVtolRequestMessage additionalDataRequestMessage, VtolRepresentation vtolRepresentation,
			CardConfigurationDTO cardConfigurationDTO);

	/** Closes the transaction, committed or cancelled. */
	public void finishTransaction(IVtolRequestMessage requestMessage, boolean cancelTrx);
}
