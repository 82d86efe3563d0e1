package javax.comm;

public class UnsupportedCommOperationException extends Exception {
}
