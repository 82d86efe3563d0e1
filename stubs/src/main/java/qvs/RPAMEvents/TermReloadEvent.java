package qvs.RPAMEvents;

public class TermReloadEvent {
}
