package ar.com.synthesis.pos.messageevent;

public class MessageEventMessageStringParameter {
}
