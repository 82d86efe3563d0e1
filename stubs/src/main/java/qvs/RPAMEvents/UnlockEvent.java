package qvs.RPAMEvents;

public class UnlockEvent {
}
