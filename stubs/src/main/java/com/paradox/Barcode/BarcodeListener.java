// Stand-in for the PIN-pad library: receives what the PIN pad's scanner reads.
package com.paradox.Barcode;

import com.paradox.PINpad.Errors;

public interface BarcodeListener {

	void bdReplyBarcode(String barcode);

	void bdEndRead();

	void barcodeError(Errors errors);
}
