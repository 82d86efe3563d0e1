package javax.comm;

public interface SerialPortEventListener {
}
