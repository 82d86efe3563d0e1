// Stand-in for the remote-terminal (RPAM) SDK: the DisplayEx event and its data.
package qvs.RPAMEvents;

public class DisplayExEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public int Device;
	public String Row1Text;
	public String Row2Text;

	public DisplayExEvent(Object source) {
		super(source);
	}
}
