package com.norvimex.bridge.liverpool.bcore.business.representations;

public interface ContextKeysLiverpool {
}
