// Stand-in for the GUI runtime's card reader receiver: gets the track data read through the keyboard.
package ar.com.synthesis.pos.compatibility;

public interface IMSRListener {

	void receiveKeyDataFromMSR(Object msrData);
}
