package qvs.RPAMEvents;

public class ActivateMarqueeDisplayEvent {
}
