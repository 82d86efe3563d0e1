// Stand-in for the remote-terminal (RPAM) SDK: the PrintEx event and its data.
package qvs.RPAMEvents;

public class PrintExEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public int Station;
	public int Command;
	public int DataLen;
	public byte[] Data;

	public PrintExEvent(Object source) {
		super(source);
	}
}
