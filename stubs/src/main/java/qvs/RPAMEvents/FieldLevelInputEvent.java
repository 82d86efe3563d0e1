package qvs.RPAMEvents;

public class FieldLevelInputEvent {
}
