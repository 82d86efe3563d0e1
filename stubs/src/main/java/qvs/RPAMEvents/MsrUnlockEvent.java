package qvs.RPAMEvents;

public class MsrUnlockEvent {
}
