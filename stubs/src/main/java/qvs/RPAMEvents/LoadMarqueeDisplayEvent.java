package qvs.RPAMEvents;

public class LoadMarqueeDisplayEvent {
}
