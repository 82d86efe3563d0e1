package com.norvimex.promo.engine.suggestion.deploy.mapManager;

public class SingleActiveMapManager {
}
