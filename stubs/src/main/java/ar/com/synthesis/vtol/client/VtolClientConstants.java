package ar.com.synthesis.vtol.client;

public interface VtolClientConstants {
}
