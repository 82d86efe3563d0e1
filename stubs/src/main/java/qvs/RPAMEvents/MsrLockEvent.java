package qvs.RPAMEvents;

public class MsrLockEvent {
}
