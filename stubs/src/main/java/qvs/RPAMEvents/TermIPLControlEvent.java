package qvs.RPAMEvents;

public class TermIPLControlEvent {
}
