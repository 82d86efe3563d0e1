package ar.com.retailsolutions.common.configuration;

public class Configuration {
}
