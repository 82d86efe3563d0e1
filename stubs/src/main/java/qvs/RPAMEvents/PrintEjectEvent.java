package qvs.RPAMEvents;

public class PrintEjectEvent {
}
