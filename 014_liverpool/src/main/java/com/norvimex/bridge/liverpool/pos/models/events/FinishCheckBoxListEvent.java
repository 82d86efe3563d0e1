/*
 * Event holding three untyped lists (a selection list, an index list and a quantity list), plus an
 * optional string, an optional map of extra values and a marketplace flag. All four constructors
 * take the three lists and differ only in which extra value they fill; anything not passed stays
 * null or false. The lists and map are kept as given, without copying, so later changes by the
 * caller show through the getters.
 */
package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

import java.util.List;
import java.util.Map;

public class FinishCheckBoxListEvent extends Event {

    /**
     * Raw types: element types are not enforced, so callers of the getters must cast the entries
     * of these List and Map values themselves.
     */
    private List checkBoxList;
    private List listaIndices;
    private List listaQty;
    private String data;
    private Map extraArgs;
    private boolean isMarketplace;

    public FinishCheckBoxListEvent(List checkBoxList, List listaIndices, List listaQty) {
        this.checkBoxList = checkBoxList;
        this.listaIndices = listaIndices;
        this.setListaQty(listaQty);
    }

    public FinishCheckBoxListEvent(List checkBoxList, List listaIndices, List listaQty, String data) {
        this.checkBoxList = checkBoxList;
        this.listaIndices = listaIndices;
        this.setListaQty(listaQty);
        this.data = data;
    }

    public FinishCheckBoxListEvent(List checkBoxList, List listaIndices, List listaQty, Map extraArgs){
        this.checkBoxList = checkBoxList;
        this.listaIndices = listaIndices;
        this.extraArgs = extraArgs;
        this.setListaQty(listaQty);
    }

    /**
     * Only this constructor sets isMarketplace; through the others it stays false unless
     * setMarketplace is called.
     */
    public FinishCheckBoxListEvent(List checkBoxList, List listaIndices, List listaQty, Map extraArgs, boolean isMarketplace){
        this.checkBoxList = checkBoxList;
        this.listaIndices = listaIndices;
        this.extraArgs = extraArgs;
        this.isMarketplace = isMarketplace;
        this.setListaQty(listaQty);
    }

    public List getCheckBoxList() {
        return checkBoxList;
    }

    public void setCheckBoxList(List checkBoxList) {
        this.checkBoxList = checkBoxList;
    }

    public List getListaIndices() {
        return listaIndices;
    }

    public void setListaIndices(List listaIndices) {
        this.listaIndices = listaIndices;
    }

    public List getListaQty() {
        return listaQty;
    }

    public void setListaQty(List listaQty) {
        this.listaQty = listaQty;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public Map getExtraArgs() {
        return extraArgs;
    }

    public void setExtraArgs(Map extraArgs) {
        this.extraArgs = extraArgs;
    }

    public boolean isMarketplace() {
        return isMarketplace;
    }

    public void setMarketplace(boolean marketplace) {
        isMarketplace = marketplace;
    }
}
