package qvs.RPAMEvents;

public class ScannerLockEvent {
}
