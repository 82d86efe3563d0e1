// Stand-in for the PIN-pad library: receives the PIN pad's replies.
package com.paradox.PINpad;

import java.util.ArrayList;
import java.util.Map;

public interface MessagerManagerListener {

	void replyCardNumber(Errors errors, STATUSCODES status, DataFormat cardNumber);

	void replyEndSale(Errors errors, STATUSCODES status, Map tags);

	void replyEndSaleLiverpool(Errors errors, STATUSCODES status, DataFormat data1, DataFormat data2, DataFormat data3);

	void replyPinPadInfo(Errors errors, TokenES token);

	void replyRunScript(Errors errors, STATUSCODES status, ArrayList results);

	void replySendDUKPTKey(Errors errors, STATUSCODES status);

	void replySendExceptionBINsTable(Errors errors, STATUSCODES status);

	void replySendScript(Errors errors, STATUSCODES status);

	void replySendTransaction(Errors errors, STATUSCODES status, TransactionReply reply);

	void replyText(String message, Errors errors);

	void replyTransportKey(Errors errors, STATUSCODES status, TokenEW tokenEW, TokenES tokenES);
}
