package com.norvimex.promo.engine.deploy.loader;

public class PromoEngineFileReader {
}
