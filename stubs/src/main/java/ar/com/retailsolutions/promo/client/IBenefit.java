// Stand-in for the promotion-engine client API: a benefit granted by a promotion and the lines it applies to.
package ar.com.retailsolutions.promo.client;

import ar.com.retailsolutions.promo.client.util.PromoClientException;

import java.util.List;

public interface IBenefit {

	String getBenefitType();

	Integer getOrder();

	List getAppliedLines();

	int getAppliedLinesSize();

	IResponseLine getAppliedLineByPosition(int position) throws PromoClientException;

	IResponseLine getAppliedLine(Integer sequence) throws PromoClientException;

	IResponseLine getLineParticipant(int position) throws PromoClientException;

	int getAttributesSize();

	List getComboParticipantLines();

	int getComboParticipantLinesSize();

	IResponseLine getComboParticipantLineByPosition(int position) throws PromoClientException;

	IResponseLine getComboParticipantLine(Integer sequence) throws PromoClientException;

	IAttribute getAttributeValueByPosition(int position) throws PromoClientException;

	IAttribute getAttributeValueByName(String name) throws PromoClientException;

	String getAttributeName(int position) throws PromoClientException;
}
