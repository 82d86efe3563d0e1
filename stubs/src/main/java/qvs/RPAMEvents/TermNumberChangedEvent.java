package qvs.RPAMEvents;

public class TermNumberChangedEvent {
}
