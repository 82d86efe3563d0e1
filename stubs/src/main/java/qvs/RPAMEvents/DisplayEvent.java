package qvs.RPAMEvents;

public class DisplayEvent {
}
