package javax.comm;

public class SerialPortEvent {
}
