package ar.com.synthesis.pos.compatibility;

public class Robot {
}
