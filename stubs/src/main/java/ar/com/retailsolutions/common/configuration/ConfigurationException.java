package ar.com.retailsolutions.common.configuration;

public class ConfigurationException extends Exception {
}
