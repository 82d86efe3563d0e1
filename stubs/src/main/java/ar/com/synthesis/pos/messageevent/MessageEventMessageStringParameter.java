// Stand-in for the GUI runtime's text parameter: a value, an optional line index (-1 for none) and its look.
package ar.com.synthesis.pos.messageevent;

public class MessageEventMessageStringParameter extends MessageEventMessageAbstractParameter {

	private String value;
	private int index = -1;
	private String fontType;
	private String fontSize;
	private String backGround;
	private String foreGround;

	public MessageEventMessageStringParameter() {
	}

	public MessageEventMessageStringParameter(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index == null ? -1 : index.intValue();
	}

	public String getFontType() {
		return fontType;
	}

	public String getFontSize() {
		return fontSize;
	}

	public String getBackGround() {
		return backGround;
	}

	public String getForeGround() {
		return foreGround;
	}

	public void setForeGround(String foreGround) {
		this.foreGround = foreGround;
	}

	public String toString() {
		return value + (index != -1 ? "@" + index : "");
	}
}
