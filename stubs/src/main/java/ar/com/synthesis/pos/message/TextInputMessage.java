// Stand-in for the GUI runtime's text message: an action (insert...) of a text on a screen component.
package ar.com.synthesis.pos.message;

import ar.com.synthesis.communication.InputMessage;

public class TextInputMessage extends InputMessage {

	private String actionString;
	private String textString;

	public String getActionString() {
		return actionString;
	}

	public void setActionString(String actionString) {
		this.actionString = actionString;
	}

	public String getTextString() {
		return textString;
	}

	public void setTextString(String textString) {
		this.textString = textString;
	}

	public String toString() {
		return actionString + " " + componentNameString + " [" + textString + "]";
	}
}
