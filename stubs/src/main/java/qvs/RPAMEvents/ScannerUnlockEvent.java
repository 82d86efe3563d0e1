package qvs.RPAMEvents;

public class ScannerUnlockEvent {
}
