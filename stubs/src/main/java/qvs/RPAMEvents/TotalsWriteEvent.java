package qvs.RPAMEvents;

public class TotalsWriteEvent {
}
