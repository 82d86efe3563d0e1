package com.norvimex.promo.engine.config;

public class ConfigurationFeatures {
}
