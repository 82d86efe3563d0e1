package qvs.RPAMEvents;

public class RunningTotalDataEvent {
}
