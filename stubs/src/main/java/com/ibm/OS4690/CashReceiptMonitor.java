// Stand-in for the IBM 4690 OS Java API: receives the data printed on the customer receipt.
package com.ibm.OS4690;

public interface CashReceiptMonitor {

	void printData(byte[] data);
}
