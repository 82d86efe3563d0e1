package qvs.RPAMEvents;

public interface IOProcWaitEvent {
}
