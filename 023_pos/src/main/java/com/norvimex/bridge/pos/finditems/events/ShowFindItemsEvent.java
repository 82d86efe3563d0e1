/*
 * Carries the data used to open the find-items view: an optional search text, the operator name,
 * an option id, and flags for returning to sales and hiding the stock button. The constructors
 * delegate to shorter or longer forms, so any value a form does not take keeps its default: null
 * for the references and false for the flags.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Load the find items view
 */
public class ShowFindItemsEvent extends Event {

    private String searchText;
    private String operatorName;
    private boolean hideStockButton;
    private boolean returnToSales;
    private Integer optionId;
    public ShowFindItemsEvent()
    {
        // Equivalent to ShowFindItemsEvent(null, null, null), so every reference is null and both
        // flags are false.
        this(null,null,null);
    }

    public ShowFindItemsEvent(String searchText) {
        this(searchText,null,null);
    }

    /**
     * Leaves returnToSales and hideStockButton at false because this form does not take them.
     */
    public ShowFindItemsEvent(String searchText, String operatorName, Integer optionId) {
        super();
        this.searchText = searchText;
        this.operatorName = operatorName;
        this.optionId=optionId;
    }

    public ShowFindItemsEvent(String searchText, String operatorName, boolean returnToSales, boolean hideStockButton, Integer optionId) {
        super();
        this.searchText = searchText;
        this.operatorName = operatorName;
        this.returnToSales = returnToSales;
        this.hideStockButton = hideStockButton;
        this.optionId=optionId;
    }

    /**
     * Delegates to the five-argument form with a null option id.
     */
    public ShowFindItemsEvent(String searchText, String operatorName, boolean returnToSales, boolean hideStockButton) {
        this(searchText,operatorName,returnToSales,hideStockButton,null);
    }

    public String getSearchText() {
        return searchText;
    }

    public Integer getOptionId() {
        return optionId;
    }

    /**
     * The option id is the only value that can change after construction.
     */
    public void setOptionId(Integer optionId) {
        this.optionId = optionId;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public boolean isHideStockButton() {
        return hideStockButton;

    }
}
