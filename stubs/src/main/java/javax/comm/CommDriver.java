// Stand-in for the Java Communications API: a port driver, loaded by class name.
package javax.comm;

public interface CommDriver {

	void initialize();
}
