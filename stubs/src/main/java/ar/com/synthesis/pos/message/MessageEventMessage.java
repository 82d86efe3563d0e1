package ar.com.synthesis.pos.message;

public class MessageEventMessage {
}
