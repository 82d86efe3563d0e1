// Stand-in for the remote-terminal (RPAM) SDK: the settings of the remote terminal application (kept, nothing is started).
package qvs;

public class RPAMApp {

	private int optimizeDisplay;
	private int termNumAssignMode;
	private int tracing;
	private String primaryServer;
	private String secondaryServer;
	private int findPort;
	private int listenPort;

	public void setOptimizeDisplay(int optimizeDisplay) {
		this.optimizeDisplay = optimizeDisplay;
	}

	public void setTermNumAssignMode(int termNumAssignMode) {
		this.termNumAssignMode = termNumAssignMode;
	}

	public void setTracing(int tracing) {
		this.tracing = tracing;
	}

	public void setTCServerAddresses(String primaryServer, String secondaryServer) {
		this.primaryServer = primaryServer;
		this.secondaryServer = secondaryServer;
	}

	public void setTCPortNumbers(int findPort, int listenPort) {
		this.findPort = findPort;
		this.listenPort = listenPort;
	}

	public String toString() {
		return "RPAMApp[servers " + primaryServer + "/" + secondaryServer + " ports " + findPort + "/" + listenPort
				+ " optimizeDisplay " + optimizeDisplay + " termNumAssignMode " + termNumAssignMode + " tracing " + tracing + "]";
	}
}
