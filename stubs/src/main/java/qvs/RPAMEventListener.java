package qvs;

public interface RPAMEventListener {
}
