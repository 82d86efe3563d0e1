package qvs.RPAMEvents;

public class WaitLightEvent {
}
