// Stand-in for the GUI runtime's screen event parameter: a named value.
package ar.com.synthesis.pos.messageevent;

public abstract class MessageEventMessageAbstractParameter {

	protected String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
