package javax.comm;

public class SerialPort {
}
