package ar.com.synthesis.communication;

public class KeyEventBean {
}
