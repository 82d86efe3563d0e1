package qvs.RPAMEvents;

public class OfflineTotalsDataEvent {
}
