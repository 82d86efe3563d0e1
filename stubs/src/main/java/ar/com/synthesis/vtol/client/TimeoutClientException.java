package ar.com.synthesis.vtol.client;

public class TimeoutClientException extends Exception {
}
