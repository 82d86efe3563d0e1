/*
 * Holds per-session state: current ticket, last transaction number, unsold items, main and tenders
 * menus, promotion options and suggestions, user name and id, a received-payments report, and
 * training and offline flags. Promotion lists start empty and their add methods append through the
 * getters, so they work before any setter is called. Unsold items, the report and both menus start
 * null.
 */
package com.norvimex.bridge.bcore.business.representations;

import com.norvimex.bridge.bcore.business.representations.promo.PromoOptionData;
import com.norvimex.bridge.bcore.business.representations.promo.SuggestionData;

import java.util.ArrayList;
import java.util.List;

public class SessionData {

    private String lastTransactionNumber;
    private TicketData ticket;
    private List unsoldItems;
	private Menu menu;
    private Menu tendersMenu;
    private Boolean trainingMode;
    private List promoOptions = new ArrayList();
    private List promoSuggestions = new ArrayList();
    private String userName;
    private List receivedPaymentsReport;
    private String userNameId;
    /**
     * No default, so getOfflineMode returns null until set. Unlike training mode, there is no
     * accessor that maps null to false.
     */
    private Boolean offlineMode;


    public SessionData(){
	}

    public List getUnsoldItems() {
        return unsoldItems;
    }

    public void setUnsoldItems(List unsoldItems) {
        this.unsoldItems = unsoldItems;
    }

    public TicketData getTicket() {
        return ticket;
	}

	public void setTicket(TicketData ticket) {
		this.ticket = ticket;
	}

	public Menu getMenu() {
		return menu;
	}

	public void setMenu(Menu menu) {
		this.menu = menu;
	}

	public boolean isTrainingMode() {
        // Checking for null first makes the unboxing safe: null gives false and Boolean.TRUE gives
        // true.
        return trainingMode != null ? trainingMode : false;
    }

    /**
     * Returns the raw wrapper, which is null until a mode is set.
     */
    public Boolean getTrainingMode(){
        return this.trainingMode;
    }

    public void setTrainingMode(Boolean trainingMode){
        this.trainingMode = trainingMode;
    }

    public Menu getTendersMenu() {
		return tendersMenu;
	}

	public void setTendersMenu(Menu tendersMenu) {
		this.tendersMenu = tendersMenu;
	}

        /**
         * Appends to whatever list getPromoOptions returns, so after setPromoOptions the new list
         * receives it; a null list set there makes this throw.
         */
        public void addPromoOptionData(PromoOptionData promoOptionData) {
            getPromoOptions().add(promoOptionData);
        }

        public List getPromoOptions() {
            return promoOptions;
        }

        public void setPromoOptions(List ticketOptions) {
            this.promoOptions = ticketOptions;
        }

        public void addPromoSuggestionData(SuggestionData suggestionData) {
            getPromoSuggestions().add(suggestionData);
        }

        public List getPromoSuggestions() {
            return promoSuggestions;
        }

        public void setPromoSuggestions(List promoSuggestions) {
            this.promoSuggestions = promoSuggestions;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

    public String getLastTransactionNumber() {
        return lastTransactionNumber;
    }

    public void setLastTransactionNumber(String lastTransactionNumber) {
        this.lastTransactionNumber = lastTransactionNumber;
    }

    public List getReceivedPaymentsReport() {
        return receivedPaymentsReport;
    }

    public void setReceivedPaymentsReport(List receivedPaymentsReport) {
        this.receivedPaymentsReport = receivedPaymentsReport;
    }

    public String getUserNameId() {
        return userNameId;
    }

    public void setUserNameId(String userNameId) {
        this.userNameId = userNameId;
    }

    public Boolean getOfflineMode() {
        return offlineMode;
    }

    public void setOfflineMode(Boolean offlineMode) {
        this.offlineMode = offlineMode;
    }
}
