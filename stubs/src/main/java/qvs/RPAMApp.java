package qvs;

public class RPAMApp {
}
