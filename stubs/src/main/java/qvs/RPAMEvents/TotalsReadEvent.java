package qvs.RPAMEvents;

public class TotalsReadEvent {
}
