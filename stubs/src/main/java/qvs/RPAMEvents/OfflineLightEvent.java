package qvs.RPAMEvents;

public class OfflineLightEvent {
}
