// Stand-in for the VTOL payment switch client: one request sent by a node and the response it got.
package ar.com.synthesis.vtol.client;

public class VtolTransaction {

	private final Message requestMessage = new Message();
	private Message responseMessage;

	public Message getRequestMessage() {
		return requestMessage;
	}

	/** The switch's answer, or null before it answered. */
	public Message getResponseMessage() {
		return responseMessage;
	}

	void setResponseMessage(Message responseMessage) {
		this.responseMessage = responseMessage;
	}
}
