package qvs.RPAMEvents;

public class DeactivateMarqueeDisplayEvent {
}
