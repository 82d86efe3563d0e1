package qvs.RPAMEvents;

public class ScaleReadEvent {
}
