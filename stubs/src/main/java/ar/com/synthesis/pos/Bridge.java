package ar.com.synthesis.pos;

public class Bridge {
}
