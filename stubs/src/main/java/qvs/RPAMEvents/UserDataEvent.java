// Stand-in for the remote-terminal (RPAM) SDK: the UserData event and its data.
package qvs.RPAMEvents;

public class UserDataEvent extends RPAMEvent {

	private static final long serialVersionUID = 1L;

	public byte[] Data;

	public UserDataEvent(Object source) {
		super(source);
	}
}
