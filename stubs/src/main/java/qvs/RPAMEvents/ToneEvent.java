package qvs.RPAMEvents;

public class ToneEvent {
}
