package qvs.RPAMEvents;

public class ActivateMICREvent {
}
