package javax.comm;

public class CommDriver {
}
