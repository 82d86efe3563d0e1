package qvs.RPAMEvents;

public class ReceiptCutEvent {
}
