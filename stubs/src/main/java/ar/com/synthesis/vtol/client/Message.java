package ar.com.synthesis.vtol.client;

public class Message {
}
