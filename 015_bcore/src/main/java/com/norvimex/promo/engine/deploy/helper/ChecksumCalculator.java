package com.norvimex.promo.engine.deploy.helper;

public class ChecksumCalculator {
}
