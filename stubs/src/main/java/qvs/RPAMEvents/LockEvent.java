package qvs.RPAMEvents;

public class LockEvent {
}
