package qvs.RPAMEvents;

public class DisplayExEvent {
}
