package qvs.RPAMEvents;

public class ConnectTimeoutEvent {
}
