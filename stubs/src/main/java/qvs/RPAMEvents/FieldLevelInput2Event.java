package qvs.RPAMEvents;

public class FieldLevelInput2Event {
}
