/*
 * Wraps one untyped list, bancos, that starts empty and is read or replaced whole. The getter
 * returns the stored list, not a copy.
 */
package com.norvimex.bridge.liverpool.bcore.entities.items;

import java.util.ArrayList;
import java.util.List;

public class BanksConfiguration {

    private List bancos;

    public BanksConfiguration() {
        this.bancos = new ArrayList();
    }

    public List getBancos() {
        return bancos;
    }

    public void setBancos(List bancos) {
        this.bancos = bancos;
    }
}
