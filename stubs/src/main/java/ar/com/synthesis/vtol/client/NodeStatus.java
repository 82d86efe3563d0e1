// Stand-in for the VTOL payment switch client: the state of a node (a terminal's channel to the switch).
package ar.com.synthesis.vtol.client;

public enum NodeStatus {
	AVAILABLE, INUSE
}
