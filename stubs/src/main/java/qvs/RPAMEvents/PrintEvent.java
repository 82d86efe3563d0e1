package qvs.RPAMEvents;

public class PrintEvent {
}
