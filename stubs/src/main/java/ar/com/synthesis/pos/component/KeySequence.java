package ar.com.synthesis.pos.component;

public class KeySequence {
}
