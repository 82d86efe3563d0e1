package qvs.RPAMEvents;

public class OfflineEvent {
}
