package ar.com.synthesis.pos.config.digester;

public class DigesterConfiguratorExt {
}
