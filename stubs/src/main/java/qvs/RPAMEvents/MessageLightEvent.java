package qvs.RPAMEvents;

public class MessageLightEvent {
}
