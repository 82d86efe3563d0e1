package javax.comm;

public class CommPortIdentifier {
}
