// Stand-in for the GUI runtime's queue element: marks an object that can travel in a MessageQueue.
package ar.com.synthesis.communication;

public interface Message {
}
