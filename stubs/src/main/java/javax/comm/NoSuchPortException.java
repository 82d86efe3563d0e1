package javax.comm;

public class NoSuchPortException extends Exception {
}
