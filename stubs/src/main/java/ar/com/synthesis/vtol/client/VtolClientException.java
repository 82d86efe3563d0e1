package ar.com.synthesis.vtol.client;

public class VtolClientException extends Exception {
}
