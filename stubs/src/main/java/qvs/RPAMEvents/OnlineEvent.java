package qvs.RPAMEvents;

public class OnlineEvent {
}
