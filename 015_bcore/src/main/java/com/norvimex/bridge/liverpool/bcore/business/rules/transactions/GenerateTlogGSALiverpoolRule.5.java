package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.PriceModifier;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.CouponBrightStar;
import com.norvimex.bridge.liverpool.bcore.entities.CouponPromass;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ValeData;
import com.norvimex.bridge.liverpool.bcore.entities.promo.PromotionPriceModifierLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PackUtil;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.fwk.util.io.Pack;

import java.io.ByteArrayOutputStream;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * Genera el arreglo de bytes que sera mapeado para cada tipo de mensaje GSA.
 */

public class GenerateTlogGSALiverpoolRule extends BusinessAbstractRule {

    protected class CrmDataContainer {
        protected String dilisaInCoupon = "";
        protected String couponWithoutDilisa = "";
        protected boolean crmCoupon;

        public String getDilisaInCoupon() {
            return dilisaInCoupon;
        }

        public void setDilisaInCoupon( String dilisaInCoupon ) {
            this.dilisaInCoupon = dilisaInCoupon;
        }

        public String getCouponWithoutDilisa() {
            return couponWithoutDilisa;
        }

        public void setCouponWithoutDilisa( String couponWithoutDilisa ) {
            this.couponWithoutDilisa = couponWithoutDilisa;
        }

        public boolean isCrmCoupon() {
            return crmCoupon;
        }

        public void setCrmCoupon( boolean crmCoupon ) {
            this.crmCoupon = crmCoupon;
        }
    }

    protected void createCashlikeTenderString( TicketLiverpool ticket, PaymentTransaction paymentTransaction,
                                               boolean isPaymentString, Context context, boolean isLastPayment, List strings )
            throws Exception {
        ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
        stringStream.write( '\"' );
        stringStream.write( PackUtil.getPackedValue( "12", 1, true ) );
        stringStream.write( ':' );
        Integer gsaTenderId = null;
        if ( !isPaymentString ) {
            gsaTenderId = ( (TerminalTenderConfigLiverpool) paymentTransaction.getTender() ).getGsaId();
            if ( gsaTenderId != null ) {
                if ( gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.REGALO_ABIERTO ) ) {
                    gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
                } else if ( gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.LPC_TENDER_GSA ) ) {
                    gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;
                }
            }
        } else {
            gsaTenderId = ConstantsLiverpoolModel.TenderConstants.DILISA_TENDER_GSA;
            // An issued e-wallet (monedero) takes precedence over the institutional-sale and
            // type-48 cases; the first matching branch wins, and DILISA is the default when none
            // matches.
            if ( ticket.getMonederoElectronicoEmision() != null ) {
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
            } else if ( ticket.getAdditionalSubType().is( TransactionSubtypeLiverpool.SALE_INSTITUTIONAL ) ) {
                gsaTenderId = ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA;
            } else if ( ticket.getType().getCode() == 48 ) {
                gsaTenderId = new Integer( 4 );
            }
        }
        if ( gsaTenderId != null ) {
            stringStream.write( new Pack( gsaTenderId.toString() ).writeValue() );
        } else {
            stringStream.write( PackUtil.getPackedValue( "0", 1, true ) );
        }
        stringStream.write( ':' );
        DecimalNumber paymentAmount = paymentTransaction.getAmount().newScale( 2 );

        // For an e-wallet tender outside a return, a recorded "old_balance" that differs from the
        // paid amount replaces it in the string, and the ticket is flagged as giving change on the
        // e-wallet; when the two are equal, nothing changes.
        if ( gsaTenderId != null
                && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA )
                && !ticket.getType().is( TransactionSubtype.RETURN ) ) {
            DecimalNumber oldBalance = (DecimalNumber) paymentTransaction.getAdditionalData().get(
                    "old_balance" );
            if ( oldBalance != null && !paymentAmount.equals( oldBalance ) ) {
                paymentAmount = oldBalance;
                ticket.setMonederoVuelto( true );
            }
        }
        stringStream.write( PackUtil.getPackedValue( paymentAmount, 5 ) );

        stringStream.write( ':' );

        String account = null;
        if ( gsaTenderId != null
                && !gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.COUPON_GSA ) ) {
            ValeData vale = ticket.getValeData();
            if ( paymentTransaction.getAdditionalData().get( "IS_VALE_PAYMENT" ) != null
                    && (Boolean) paymentTransaction.getAdditionalData().get( "IS_VALE_PAYMENT" )
                    && vale != null ) {
                if ( ticket.getType().is( TransactionSubtype.RETURN )
                        && !ticket.isEmployeeTransaction() ) {
                    String valeNumber = vale.getNumber();
                    // An 18-character vale number drops its first four characters and its last
                    // one, leaving 13; any other length only loses the last character. A number
                    // shorter than one character would throw here.
                    if ( valeNumber.length() == 18 ) {
                        account = valeNumber.substring( 4, valeNumber.length() - 1 );
                    } else {
                        account = valeNumber.substring( 0, valeNumber.length() - 1 );
                    }
                } else {
                    String valeNumber = paymentTransaction.getAdditionalData().get( "account" )
                            .toString();
                    if ( valeNumber.length() == 18 ) {
                        account = valeNumber.substring( 4, valeNumber.length() - 1 );
                    } else if ( valeNumber.length() == 13 ) {
                        account = valeNumber;
                    } else {
                        account = valeNumber.substring( 0, valeNumber.length() - 1 );
                    }
                }
            } else if ( gsaTenderId != null
                    && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA ) ) {
                // The vale's tlog number is used only on the last payment, and only when the
                // payment itself has no "account".
                if ( ticket.getValeData() != null && ticket.getValeData().getValeTlog() != null
                        && isLastPayment ) {
                    if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
                        account = paymentTransaction.getAdditionalData().get( "account" ).toString();
                    } else {
                        account = ticket.getValeData().getValeTlog();
                    }
                } else {
                    String valeNumber = "";
                    if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
                        valeNumber = paymentTransaction.getAdditionalData().get( "account" ).toString();
                    }
                    // For e-wallet accounts, 18 characters are cut to the first 17, while 13, 16
                    // and 17 characters pass unchanged; any other non-empty value loses its last
                    // character, and an empty value leaves the account null so no account field is
                    // written.
                    if ( ( valeNumber.length() == 18 ) ) {
                        account = StringUtils.mid( valeNumber, 0, 17 );
                    } else if ( ( ( valeNumber.length() == 13 ) || ( valeNumber.length() == 17 ) ) ) {
                        account = valeNumber;
                    }else if(valeNumber.length() == 16){
                        if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) { 
                        	account = paymentTransaction.getAdditionalData().get( "account" ).toString();
                        }
                    }else if ( StringUtils.isNotEmpty( valeNumber ) ) {
                        account = valeNumber.substring( 0, valeNumber.length() - 1 );
                    }
                }
            } else if ( paymentTransaction.getAdditionalData().get( "accountCardVale" ) != null ) {
                account = paymentTransaction.getAdditionalData().get( "accountCardVale" ).toString();
            } else if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
                account = paymentTransaction.getAdditionalData().get( "account" ).toString();
                if ( paymentTransaction.getAdditionalData().get( "isPuntosMasterCardPayed" ) != null ) {
                    boolean isPuntosMasterCardPayed = (Boolean) paymentTransaction.getAdditionalData().get(
                            "isPuntosMasterCardPayed" );
                    if ( isPuntosMasterCardPayed ) {
                        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get( "storeOptions" );
                        // A card paid with MasterCard points is written with the store's
                        // configured PROSA card number in place of its own account, when one is
                        // configured.
                        if ( storeOptions.getCardNumberProsaTlog() != null ) {
                            account = storeOptions.getCardNumberProsaTlog();
                        }
                    }
                }
            } else if ( paymentTransaction.getAdditionalData().get( "returnHipotecaVerdeSelected" ) != null ) { 
            	account = (String)paymentTransaction.getAdditionalData().get( "returnHipotecaVerdeSelected" ); 
            } 
        } else if ( paymentTransaction.getAdditionalData().get( "account" ) != null ) {
            account = paymentTransaction.getAdditionalData().get( "account" ).toString();
        }
        boolean isCieBmerCard = false;
        if(paymentTransaction.getAdditionalData().get("isCieBmerCard") != null    
        		&& (Boolean)paymentTransaction.getAdditionalData().get("isCieBmerCard")) {
        	isCieBmerCard = true; 
        } 
        boolean isCodi = paymentTransaction.getAdditionalData().get("isCoDi") != null    
				&& (Boolean)paymentTransaction.getAdditionalData().get("isCoDi");
        if ( account != null ) {
        	// una referencia CIE de 30 posiciones se escribe tal cual, sin empaquetar
        	if(isCieBmerCard && account.length() == 30) {
        		stringStream.write(account.getBytes("UTF-8"));
        	}else {
	            int longitud = 16;
	            // Accounts longer than 32 characters get ceil(length/2) bytes, e.g. 35 characters
	            // give 17 + 1 = 18 bytes, so two digits fit per byte.
	            if ( account.length() > 32 ) {
	                longitud = account.length() / 2;
	                longitud += ( account.length() % 2 );
	            }
	            
	            // los pagos CoDi no se enmascaran
	            if(!isCodi) {
	            	// Masking runs after the packed length is computed, so it must keep the
	            	// account length unchanged.
	            	account = getMaskAccount(context, account, paymentTransaction);
	            }
	            stringStream.write( PackUtil.getPackedValue( account, longitud, false ) );
        	}
        }
        // Coupon tenders carry their reference in this field instead of an account: a BrightStar
        // reference in 8 bytes, or a Promass prefix plus folio in 11. BrightStar is checked first.
        if ( gsaTenderId != null
                && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.COUPON_GSA ) ) {
            if ( paymentTransaction.getAdditionalData( "ad_couponBrightStarDTO" ) != null ) {
                CouponBrightStar couponBrightStar = (CouponBrightStar) paymentTransaction
                        .getAdditionalData( "ad_couponBrightStarDTO" );
                if ( couponBrightStar != null ) {
                    if ( couponBrightStar.getReferencia() != null ) {
                        stringStream.write( PackUtil.getPackedValue( couponBrightStar.getReferencia(), 8, false ) );
                    }
                }
            } else if ( paymentTransaction.getAdditionalData( "ad_couponPromassDTO" ) != null ) {
                CouponPromass couponPromass = (CouponPromass) paymentTransaction
                        .getAdditionalData( "ad_couponPromassDTO" );
                if ( couponPromass != null ) {
                    if ( couponPromass.getFolio() != null ) {
                        stringStream.write( PackUtil.getPackedValue( couponPromass.getPrefijo() + couponPromass.getFolio(), 11, false ) );
                    }
                }
            }
        }
        stringStream.write( ':' );

        // A stored response code always wins; otherwise any tender other than a coupon or a cheque
        // reports 1, and a coupon, a cheque or a missing tender id reports 0.
        Integer responseCode = (Integer) paymentTransaction.getAdditionalData( "response_code" );
        if ( responseCode != null ) {
            stringStream.write( new Pack( responseCode.toString() ).writeValue() );
        } else if ( ( gsaTenderId != null )
                && ( !gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.COUPON_GSA ) ) && !gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.CHEQUE_GSA )) {
            stringStream.write( new Pack( "1" ).writeValue() );
        } else {
            stringStream.write( new Pack( "0" ).writeValue() );
        }

        stringStream.write( ':' );
        short indicator = 0;
        // The 0x400 bit marks the string as a payment string or part of a return.
        if ( isPaymentString || ticket.getType().is( TransactionSubtype.RETURN ) ) {
            indicator |= 0x400;
        }
        stringStream.write( PackUtil.getPackedValue( indicator, 3, false ) );
        stringStream.write( ':' );

        // The account-type field comes from the payment's "accountType" only for e-wallet tenders;
        // an e-wallet paid from an eWallet gets 3, and everything else gets 0.
        if ( gsaTenderId != null && gsaTenderId.equals( ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA )
                && paymentTransaction.getAdditionalData( "accountType" ) != null ) {
            stringStream.write( PackUtil.getPackedValue( paymentTransaction.getAdditionalData( "accountType" ).toString(), 2, false ) );
        } else {
			Boolean isEwallet = (Boolean) paymentTransaction.getAdditionalData().get("isPaymentEwallet");

			if (gsaTenderId != null && gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA) && isEwallet != null
					&& isEwallet) {
				stringStream.write(PackUtil.getPackedValue("3", 2, false));
			} else {
				stringStream.write(PackUtil.getPackedValue("0", 2, false));
			}
		}
        
        stringStream.write( ':' );
        DecimalNumber amount = null;
        // A foreign amount, when present, replaces the local amount in this last field. Its text
        // length picks the width: up to 9 characters, such as "1234567.89", packs into 4 bytes,
        // and anything longer packs into 5.
        if ( paymentTransaction.getForeignAmount() != null ) {
            amount = paymentTransaction.getForeignAmount().newScale( 2, 4 );
        } else {
            amount = paymentTransaction.getAmount().newScale( 2 );
        }
        if ( amount.toString().length() <= 9 ) {
            stringStream.write( PackUtil.getPackedValue( amount, 4 ) );
        } else {
            stringStream.write( PackUtil.getPackedValue( amount, 5 ) );
        }
        stringStream.write( ':' );
        stringStream.write( '\"' );

        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create( ITerminalDAO.class );
        boolean isterminalWeb=Util.isWebTerminal( context, terminalDao );

        logger.debug( "web_x gsaTenderId="+gsaTenderId+" , Type:"+ticket.getType()+" , isterminalWeb="+isterminalWeb );
        // On a web terminal, a cash return is built but not added to strings, so it leaves no
        // tender string.
        boolean grabaString = (gsaTenderId != null && gsaTenderId.equals(ConstantsLiverpoolModel.TenderConstants.CASH_TENDER_GSA) && ticket.getType().is( TransactionSubtype.RETURN ) && isterminalWeb);
        logger.debug( "web_x grabaString="+grabaString );
        if(!grabaString){
        	strings.add( stringStream.toByteArray() );
        }
    }


    /**
     * Enmascara la cuenta segun el tipo de tarjeta y la configuracion de la tienda.
     *
     * @return la cuenta, enmascarada cuando aplica
     */
    protected String getMaskAccount(Context context, String account, PaymentTransaction paymentTransaction ){
    	// A store with no "storeOptions" makes this throw, since storeOptions is dereferenced in
    	// the log line before any check.
    	StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
    	LiverpoolCardPrefix cardPrefix = (LiverpoolCardPrefix) paymentTransaction.getAdditionalData("prefix");
		String cardType = (String)paymentTransaction.getAdditionalData("adCardPaymentCardType");
		boolean isMask=false;
		logger.debug("OLM_vale cardPrefix="+cardPrefix + " OLM_vale getEnmascaramientoCuentasExternas=" + storeOptions.getEnmascaramientoCuentasExternas());

		// External bank cards are masked when their bank type (1, 2 or 3) matches the store's
		// eglobal, prosa or amex flag. Foreign cards are masked only by the eglobal flag.
		if ( cardType != null && cardType.equals("bancariaExterna") && cardPrefix != null && cardPrefix.getTipoBanco() != null && storeOptions.getEnmascaramientoCuentasExternas() != null ) { 
			if ( cardPrefix.getTipoBanco().intValue() == 1 && storeOptions.getEnmascaramientoCuentasExternas().isEglobal() ){
				isMask = true;
			}
			if ( cardPrefix.getTipoBanco().intValue() == 2 && storeOptions.getEnmascaramientoCuentasExternas().isProsa() ){
				isMask = true;
			}
			if ( cardPrefix.getTipoBanco().intValue() == 3 && storeOptions.getEnmascaramientoCuentasExternas().isAmex() ){
				isMask = true;
			}
		}
		logger.debug("OLM_vale isMask_1="+isMask);

		if ( cardType != null && cardType.equals("extranjera") && storeOptions.getEnmascaramientoCuentasExternas() != null && storeOptions.getEnmascaramientoCuentasExternas().isEglobal() ){
			isMask = true;
		}
		logger.debug("OLM_vale isMask_2="+isMask);

		// Masking keeps the first 8 characters, or 6 when the store asks for six numeric
		// positions, plus the last 4, and fills the characters between them with "0".
		if ( isMask ){
			if ( storeOptions.isNumericsSeisPosiciones() == false ){
				account =  Util.getMaskExternalAccount(account, 8, 4, "0");
			} else{
				account =  Util.getMaskExternalAccount(account, 6, 4, "0");
			}
		}
		
		return account;
    }
    
    
    /**
     * Creates a tax string
     *
     * @return
     * @throws Exception
     */
    protected byte[] createTaxString() throws Exception {
        // This string is always the same: type 14 followed by zero-filled fields.
        ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
        stringStream.write( '\"' );
        stringStream.write( PackUtil.getPackedValue( "14", 1, true ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 4, false ) );
        stringStream.write( ':' );
        stringStream.write( PackUtil.getPackedValue( "0", 1, false ) );
        stringStream.write( '\"' );
        return stringStream.toByteArray();
    }

    /**
     * Genera el string correspondiente al codigo 15:40:03
     *
     * @param priceModifier
     * @param ticket
     * @param strings
     * @throws Exception
     */
    protected void createUserDataString( PriceModifier priceModifier, TicketLiverpool ticket,
                                         List strings ) throws Exception {
        String dilisaInCoupon = "";
        String couponWithoutDilisa = "";
        ByteArrayOutputStream stringStream = new ByteArrayOutputStream();
        stringStream.write( '\"' );
        stringStream.write( PackUtil.getPackedValue( "15", 1, true ) );

        stringStream.write( ':' );
        stringStream.write( "40".getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        stringStream.write( "03".getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        stringStream.write( "0000".getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        DecimalNumber percent = DecimalNumber.ZERO;
        if ( priceModifier.getPercent() != null ) {
            percent = priceModifier.getPercent();
        }
        // The percent is truncated to an integer and padded to two digits, e.g. 7.5 becomes "07".
        // A value of 100 or more comes out wider than two digits.
        String percentStr = StringUtils.leftPad( String.valueOf( percent.intValue() ), 2, "0" );
        stringStream.write( percentStr.getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        // Separators are stripped and the amount is padded to 8 digits, e.g. -12.50 becomes
        // "00001250". This relies on the amount's scale to fix the implied decimals.
        String amount = priceModifier.getAmount().abs().toString().replaceAll( "[.|,]", "" );
        amount = StringUtils.leftPad( amount, 8, "0" );
        stringStream.write( amount.getBytes( "UTF-8" ) );
        stringStream.write( ':' );
        // Only the last 16 characters of the promotion number are kept.
        stringStream.write( StringUtils.right( priceModifier.getPromotionNumber(), 16 ).getBytes( "UTF-8" ) );
        stringStream.write( ':' );

        List conditionParticipants = null;
        try {
            if ( priceModifier instanceof PromotionPriceModifierLiverpool ) {
                conditionParticipants = ( (PromotionPriceModifierLiverpool) priceModifier ).getConditionParticipants();
            }
        } catch ( Exception e ) {
            logger.error( "Error:" + e, e );
        }

        // When the modifier is not a Liverpool promotion, or has no condition participants, both
        // coupon fields stay empty and are written as all zeros.
        CrmDataContainer crmDataContainer = null;
        if ( conditionParticipants != null ) {
            String tlogMessage = ( (PromotionPriceModifierLiverpool) priceModifier ).getPromotionID();
            crmDataContainer = getCrmValues( tlogMessage, ticket, conditionParticipants );
            if ( crmDataContainer != null ) {
                dilisaInCoupon = crmDataContainer.getDilisaInCoupon();
                couponWithoutDilisa = crmDataContainer.getCouponWithoutDilisa();
            }
        }

        // a CRM coupon is written as is; otherwise both fields are
        // left-padded with zeros
        if ( crmDataContainer != null && crmDataContainer.isCrmCoupon() ) {
            stringStream.write( couponWithoutDilisa.getBytes() );
            stringStream.write( ':' );
            stringStream.write( dilisaInCoupon.getBytes() );
        } else {
            stringStream.write( StringUtils.leftPad( couponWithoutDilisa, 26, '0' ).getBytes() );
            stringStream.write( ':' );
            stringStream.write( StringUtils.leftPad( dilisaInCoupon, 16, '0' ).getBytes() );
        }

        stringStream.write( '\"' );
        // This is logged at error level, so it shows up even where the debug log is turned off.
        logger.error( "String 15:40:03: " + stringStream.toString() );
        strings.add( stringStream.toByteArray() );
    }
}
