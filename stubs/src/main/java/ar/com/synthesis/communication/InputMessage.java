// Stand-in for the GUI runtime's screen message: the component it is meant for and its id.
package ar.com.synthesis.communication;

public class InputMessage {

	protected String componentNameString;
	protected String idString;
	protected boolean bAuthorize;

	public String getComponentNameString() {
		return componentNameString;
	}

	public void setComponentNameString(String componentNameString) {
		this.componentNameString = componentNameString;
	}

	public String getId() {
		return idString;
	}

	public void setId(String id) {
		this.idString = id;
	}

	public boolean isAuthorize() {
		return bAuthorize;
	}

	public void setAuthorize(boolean authorize) {
		this.bAuthorize = authorize;
	}
}
