package qvs.RPAMEvents;

public class DrawerOpenEvent {
}
