package ar.com.synthesis.vtol.client;

public class EncryptionAlgorithmsException extends Exception {
}
