package qvs;

public class RPAMTerminal {
}
