package com.norvimex.promo.engine.deploy.index;

public class LocalIndexManager {
}
