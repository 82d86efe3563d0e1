package ar.com.synthesis.communication;

public interface Message {
}
