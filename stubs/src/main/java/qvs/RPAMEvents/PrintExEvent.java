package qvs.RPAMEvents;

public class PrintExEvent {
}
