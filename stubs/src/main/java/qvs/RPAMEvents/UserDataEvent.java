package qvs.RPAMEvents;

public class UserDataEvent {
}
