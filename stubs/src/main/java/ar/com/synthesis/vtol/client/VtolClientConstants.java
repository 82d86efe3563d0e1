// Stand-in for the VTOL payment switch client: the field numbers the client itself reads and writes.
package ar.com.synthesis.vtol.client;

public interface VtolClientConstants {

	/** Node (terminal) the message comes from. */
	int FIELD_NODE = 2;

	/** Response code of the switch ("Iso8583", "Error", "TrxIsPending"). */
	int FIELD_RESPONSE_CODE = 26;
}
