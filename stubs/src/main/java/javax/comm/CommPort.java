package javax.comm;

public class CommPort {
}
