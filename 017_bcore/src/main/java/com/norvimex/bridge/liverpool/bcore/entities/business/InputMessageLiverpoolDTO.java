/*
 * Carries the state of one card input request as a mutable, serializable bean. It holds the
 * request and error messages, how the card was read (inputMode and the descriptor derived from
 * it), track, token and plaintext card bytes, EMV chip values, pinpad identity, RSA values and
 * installment data. Nearly every member is a getter/setter pair over a single field, so callers
 * can fill the object in any order. inicializa sets the track, token, chip and verification fields
 * back to null or false and leaves settings such as inputMode, communication, installments and
 * account as they were. toString builds a log line that shows track and plaintext fields only as
 * "****".
 */
package com.norvimex.bridge.liverpool.bcore.entities.business;

import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.util.CardUtil;

import java.io.Serializable;

/**
 * Writing an instance requires every non-transient field type, including DecimalNumber, to be
 * serializable; the byte arrays, Strings and boxed types already are.
 */
public class InputMessageLiverpoolDTO implements Serializable {

	/**
	 * Checked against the stream on deserialization; changing it makes previously serialized
	 * instances fail to load with InvalidClassException.
	 */
	private static final long serialVersionUID = 5423435900811419636L;
	
	/**
	 * Codes stored in inputMode and mapped by getInputDescriptor: 1 and 3 give "D", 2 gives "I", 4
	 * gives "T". Each is built with new Integer, so it is a distinct object and must be compared
	 * by value (intValue or equals), not with ==.
	 */
	public static final Integer PINPAD_BAND = new Integer(1);
    public static final Integer SMART_CHIP = new Integer(2);
    public static final Integer FALLBACK_BAND = new Integer(3);
    public static final Integer PINPAD_MANUAL = new Integer(4);
    
    /**
     * The two values communication is expected to hold; communication starts as NORMAL, and
     * nothing in this class checks a value passed to setCommunication against them.
     */
    public static final String NORMAL = "NORMAL";
    public static final String ENCRYP = "ENCRYP";
	
    private String requestMessage;
	private String errorMessage;
	private String communication = NORMAL;
	/**
	 * Starts as "" rather than null, as do inputDescriptor, expiredDate and tokenET, so reading
	 * these without setting them returns an empty string that string methods can be called on.
	 */
	private String cvv2 = "";
	private Integer inputMode;
	private String bankAfiliation = null;
	/**
	 * Starts at 0 and is set back to 0 by inicializa; nothing in this class increments it, so any
	 * counting happens in the caller.
	 */
	private int intentosFallback = 0; 
	/**
	 * Empty by default, which makes getInputDescriptor derive the letter from inputMode; any
	 * non-empty value set here is returned instead of that derivation.
	 */
	private String inputDescriptor = "";
	private boolean reverseForty;
	/**
	 * Defaults to zero installments and a DecimalNumber.ZERO amount rather than null; inicializa
	 * resets neither.
	 */
	private Integer installments = new Integer(0);
	private DecimalNumber installmentsAmount = DecimalNumber.ZERO;
	private String dilisaVoucherAccount;
	private String originalAuthNumber;
	private boolean dilisaVoucher;
	private boolean newDilisa;
	private boolean qps = false;
	private boolean timeOut = false;
	private boolean dilisaCorporated;
	private String expiredDate = "";
	private String inputDevice;
	
	private boolean nip;
	private boolean autografa;
	private boolean sinFirma;
	
	private boolean actualizarBines;
	private boolean firmaElectronica;
	
	
	private String nombre;
	private String secuence;
	private String criptograma;
	
	private String code34;
	
	private String arqc;
	private String cvm;
	
	private String appID;
	private String entryMode;
	
	/**
	 * Not reset by inicializa, unlike forceKeysInjection below, which inicializa sets back to
	 * false.
	 */
	private String tokenET = "";
	private boolean forceKeysInjection = false;
	private String appLabel;
	
	/**
	 * Boxed Boolean that stays null until set, so callers must tell unset apart from false before
	 * unboxing.
	 */
	private Boolean isEmployeeDilisa;
	
	private String  storePinpad; 
	private String  nombrePinpad;
	private String  versionPinpad;
	private String  serialPinpad;
	
	private String ejPinpadErrorString;
	
	private String account;
	/**
	 * A separate field from the String expiredDate. Only this byte form appears in toString, and
	 * inicializa resets neither.
	 */
	private byte [] expirationDate;
	
	public String getAppLabel() {
		return appLabel;
	}

	public void setAppLabel(String appLabel) {
		this.appLabel = appLabel;
	}

	
	/**
	 * Track bytes; toString never prints their content, only "****" when set and null when not.
	 */
	private byte [] track1;
	private byte [] track2;
	/**
	 * Defaults to the bytes of the string "0" (one byte, 48 on an ASCII-compatible default
	 * charset), so a fresh object prints "tokens=[48]". inicializa replaces this default, and the
	 * one for tokensBinExcepcion, with null rather than restoring it.
	 */
	private byte [] tokens = "0".getBytes();
	private byte [] tokensBinExcepcion = "0".getBytes();
	private byte [] track2BinExcepcion;
	private byte [] plainExpDate;
	private byte [] plainCvv2;
	private String responseC54;
	private String pan;
	/**
	 * Defaults to the three-character string "000" and is not touched by inicializa.
	 */
	private String plan = "000";
	private String cardSequenceNumber;
	private String emvFullGradeIcc;
	
	private String chipTokens;
	
	
	private String logo;
	
	private String description;
	private String tlogDescription;
	private String displayDescription;
	
	private DecimalNumber totalAmount;
	
	private Boolean hasWallet;
	private Boolean hasFirstDayDiscount;
	
	private byte[] tagsEMVPuntosMC;
	
	private String macAddress;
	private String versionRSA;
	private String statusRSA;
	private String llaveAleatoriaRSA;
	private String checkValueRSA;
	private String crc32RSA;
	private String longitudMsg;
	private String tagsEMVLPC;
    private boolean contacLess;
    
    private boolean dilisaSinSeteoNIP;
    private String origResponse;
	
	/**
	 * All starting state comes from the field initializers; initialized begins as true.
	 */
	public InputMessageLiverpoolDTO() {
	}

	/**
	 * Sets the name, sequence, cryptogram, ARQC, CVM, tracks, tokens, PAN, plaintext expiry and
	 * CVV2 fields to null and the signature and NIP flags to false. tokens and tokensBinExcepcion
	 * become null, not their "0" defaults, so getTokens can return null after this call.
	 * inputMode, inputDescriptor, communication, cvv2, account, expirationDate, installments, the
	 * pinpad and RSA fields, qps, timeOut, contacLess and initialized are left unchanged.
	 */
	public void inicializa ( ) {
		setIntentosFallback(0);
		setReverseForty(false);

		setNombre(null);
		setSecuence(null);
		setCriptograma(null);
		setCode34(null);
		setArqc(null);
		setCvm(null);

		setTrack1	(null);
		setTrack2	(null);
		setTokens	(null);
		setTokensBinExcepcion(null);
		
		setNip(false);
		setAutografa(false);
		setSinFirma(false);
		setFirmaElectronica(false);
		
		setAppID(null);
		setEntryMode(null);
		
		setForceKeysInjection(false);
		
		setTrack2BinExcepcion(null);
		setResponseC54(null);
		setPlainCvv2(null);
		setPlainExpDate(null);
		setPan(null);
		// hasWallet returns to null, which is the unset state of this Boolean, not false.
		setHasWallet(null);
		
	}
	
	/**
	 * Starts as true and is not changed by inicializa; only setInitialized writes it, and only
	 * isInitialized and toString read it.
	 */
	private boolean initialized = true;
	
	/**
	 * Formats the first len elements of a byte array as signed decimals: {1, -2} with len 2 gives
	 * "[1, -2]", and len 0 gives "[]". len must not exceed the array length, or indexing throws
	 * ArrayIndexOutOfBoundsException; for any other array type only the brackets and separators
	 * are written.
	 */
	private String arrayToString(Object array, int len) {
		StringBuffer ret = new StringBuffer();
		ret.append("[");
		for(int index = 0; index < len; index++) {
			// The separator goes before every element except the first, so no trailing comma
			// appears.
			if(index > 0) {
				ret.append(", ");
			}
			if(array instanceof byte[]) {
				ret.append(((byte[])array)[index]);
			}
		}
		ret.append("]");
		return ret.toString();
	}
	
	/**
	 * Prints a subset of the fields on one line. track1, track2, track2BinExcepcion, plainExpDate
	 * and plainCvv2 show "****" when present and null when absent. account and pan go through
	 * CardUtil.mask with 4 and '*', and tokens and expirationDate are written byte by byte through
	 * arrayToString. cvv2, tokensBinExcepcion, totalAmount, installments and most RSA values are
	 * not included.
	 */
	public String toString() {
		return new StringBuffer()
		.append(" [requestMessage=").append(requestMessage)
		.append(", errorMessage=").append(errorMessage)
		.append(", comunication=").append(communication)
		.append(", inputMode=").append(inputMode)
		.append(", intentosFallback=").append(intentosFallback)
		.append(", nip=").append(nip)
		.append(", reverseForty=").append(reverseForty)
		.append(", autografa=").append(autografa)
		.append(", sinFirma=").append(sinFirma)
		.append(", initialized=").append(initialized)
		.append(", actualizarBines=").append(actualizarBines)
		.append(", nombre=").append(nombre)
		.append(", secuence=").append(secuence)
		.append(", criptograma=").append(criptograma)
		.append(", code34=").append(code34)
		.append(", arqc=").append(arqc)
		.append(", cvm=").append(cvm)
		.append(", appID=").append(appID)
		.append(", entryMode=").append(entryMode)
		.append(", tokenET=").append(tokenET)
		.append(", forceKeysInjection=").append(forceKeysInjection)
		.append(", ejPinpadErrorString=").append(ejPinpadErrorString)
		.append(", account=").append(CardUtil.mask(this.account,4,'*'))
		.append(", expirationDate=").append(expirationDate!=null?arrayToString(expirationDate, expirationDate.length):null)
		.append(", track1=").append(track1!=null?"****":null)
		.append(", track2=").append(track2!=null?"****":null)
		.append(", tokens=").append(tokens!=null?arrayToString(tokens, tokens.length):null)
		.append(", track2BinExcepcion=").append(track2BinExcepcion!=null?"****":null)
		.append(", plainExpDate=").append(plainExpDate!=null?"****":null)
		.append(", plainCvv2=").append(plainCvv2!=null?"****":null)
		.append(", responseC54=").append(responseC54)
		.append(", pan=").append(CardUtil.mask(this.pan,4,'*'))
		.append(", cardSequenceNumber=").append(cardSequenceNumber)
		.append(", emvFullGradeIcc=").append(emvFullGradeIcc)
		.append(", chipTokens=").append(chipTokens)
		.append(", versionRsa=").append(versionRSA)
		.append("]")
		.toString();
	}
	
	/**
	 * Returns the stored inputDescriptor when it is non-empty; otherwise it derives a letter from
	 * inputMode: SMART_CHIP gives "I", PINPAD_BAND and FALLBACK_BAND give "D", PINPAD_MANUAL gives
	 * "T". Example: inputDescriptor "" and inputMode 3 yield "D". Any other inputMode value, a
	 * null inputMode or a null inputDescriptor yields "", so a null inputDescriptor hides even a
	 * valid inputMode.
	 */
	public String getInputDescriptor() {
		
		String response = "";
    	// Both null checks are needed because the equalsIgnoreCase and intValue calls below would
    	// throw NullPointerException on null.
    	if(inputDescriptor!=null && inputMode!=null){

    		// equalsIgnoreCase against "" is true only for the empty string, so this is an
    		// emptiness test; a string of spaces counts as non-empty and is returned as is.
    		if(!inputDescriptor.equalsIgnoreCase("")){
    			response = this.inputDescriptor;
    		} else {
    			// Compared through intValue because the constants are separate Integer objects; ==
    			// would test identity and could miss an equal value.
    			if (inputMode.intValue() == InputMessageLiverpoolDTO.SMART_CHIP.intValue()){
	    			response = "I";
	    		} else if (inputMode.intValue() == InputMessageLiverpoolDTO.FALLBACK_BAND.intValue()){
	    			response = "D";
	    		} else if (inputMode.intValue() == InputMessageLiverpoolDTO.PINPAD_BAND.intValue()){
	    			response = "D";
	    		} else if (inputMode.intValue() == InputMessageLiverpoolDTO.PINPAD_MANUAL.intValue()){
	    			response = "T";
	    		}
    		}
    		
    	}
		return response;
	}

	// requestMessage
	public String getRequestMessage() {
		return requestMessage;
	}
	
	public void setRequestMessage(String requestMessage) {
		this.requestMessage = requestMessage;
	}
	
	// errorMessage
	public String getErrorMessage() {
		return errorMessage;
	}
	
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}		
	
	//inputMode
	public Integer getInputMode() {
		return inputMode;
	}
	
	public void setInputMode(Integer inputMode) {
		this.inputMode = inputMode;
	}

	public int getIntentosFallback() {
		return intentosFallback;
	}

	public void setIntentosFallback(int intentosFallback) {
		this.intentosFallback = intentosFallback;
	}

	public boolean isNip() {
		return nip;
	}

	public void setNip(boolean nip) {
		this.nip = nip;
	}

	public boolean isReverseForty() {
		return reverseForty;
	}

	public void setReverseForty(boolean reverseForty) {
		this.reverseForty = reverseForty;
	}

	public boolean isAutografa() {
		return autografa;
	}

	public void setAutografa(boolean autografa) {
		this.autografa = autografa;
	}

	public boolean isSinFirma() {
		return sinFirma;
	}

	public void setSinFirma(boolean sinFirma) {
		this.sinFirma = sinFirma;
	}

	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * The only place initialized is written.
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	public boolean isActualizarBines() {
		return actualizarBines;
	}

	public void setActualizarBines(boolean actualizarBines) {
		this.actualizarBines = actualizarBines;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getSecuence() {
		return secuence;
	}

	public void setSecuence(String secuence) {
		this.secuence = secuence;
	}

	public String getCriptograma() {
		return criptograma;
	}

	public void setCriptograma(String criptograma) {
		this.criptograma = criptograma;
	}

	public String getCode34() {
		return code34;
	}

	public void setCode34(String code34) {
		this.code34 = code34;
	}

	public String getArqc() {
		return arqc;
	}

	public void setArqc(String arqc) {
		this.arqc = arqc;
	}

	public String getCvm() {
		return cvm;
	}

	public void setCvm(String cvm) {
		this.cvm = cvm;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getEntryMode() {
		return entryMode;
	}

	public void setEntryMode(String entryMode) {
		this.entryMode = entryMode;
	}

	public String getTokenET() {
		return tokenET;
	}

	public void setTokenET(String tokenET) {
		this.tokenET = tokenET;
	}
	
	public boolean isForceKeysInjection() {
		return forceKeysInjection;
	}

	public void setForceKeysInjection(boolean forceKeysInjection) {
		this.forceKeysInjection = forceKeysInjection;
	}

	public String getEjPinpadErrorString() {
		return ejPinpadErrorString;
	}

	public void setEjPinpadErrorString(String ejPinpadErrorString) {
		this.ejPinpadErrorString = ejPinpadErrorString;
	}

	public byte[] getTrack1() {
		return track1;
	}

	public void setTrack1(byte[] track1) {
		this.track1 = track1;
	}

	public byte[] getTrack2() {
		return track2;
	}

	public void setTrack2(byte[] track2) {
		this.track2 = track2;
	}

	/**
	 * Returns the stored array itself, not a copy, so changes a caller makes to it show up in this
	 * object; every byte[] getter and setter here works the same way.
	 */
	public byte[] getTokens() {
		return tokens;
	}

	public void setTokens(byte[] tokens) {
		this.tokens = tokens;
	}

	public byte[] getTrack2BinExcepcion() {
		return track2BinExcepcion;
	}

	public void setTrack2BinExcepcion(byte[] track2BinExcepcion) {
		this.track2BinExcepcion = track2BinExcepcion;
	}

	public byte[] getPlainExpDate() {
		return plainExpDate;
	}

	public void setPlainExpDate(byte[] plainExpDate) {
		this.plainExpDate = plainExpDate;
	}

	public byte[] getPlainCvv2() {
		return plainCvv2;
	}

	public void setPlainCvv2(byte[] plainCvv2) {
		this.plainCvv2 = plainCvv2;
	}

	public String getResponseC54() {
		return responseC54;
	}

	public void setResponseC54(String responseC54) {
		this.responseC54 = responseC54;
	}

	public String getPan() {
		return pan;
	}

	public void setPan(String pan) {
		this.pan = pan;
	}

	public String getCardSequenceNumber() {
		return cardSequenceNumber;
	}

	public void setCardSequenceNumber(String cardSequenceNumber) {
		this.cardSequenceNumber = cardSequenceNumber;
	}

	public String getEmvFullGradeIcc() {
		return emvFullGradeIcc;
	}

	public void setEmvFullGradeIcc(String emvFullGradeIcc) {
		this.emvFullGradeIcc = emvFullGradeIcc;
	}

	public String getChipTokens() {
		return chipTokens;
	}

	public void setChipTokens(String chipTokens) {
		this.chipTokens = chipTokens;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public byte[] getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(byte[] expirationDate) {
		this.expirationDate = expirationDate;
	}

	public String getCommunication() {
		return communication;
	}

	public void setCommunication(String communication) {
		this.communication = communication;
	}

	public String getCvv2() {
		return cvv2;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public String getPlan() {
		return plan;
	}

	public void setPlan(String plan) {
		this.plan = plan;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public boolean isNewDilisa() {
		return newDilisa;
	}

	public void setNewDilisa(boolean newDilisa) {
		this.newDilisa = newDilisa;
	}

	public String getDilisaVoucherAccount() {
		return dilisaVoucherAccount;
	}

	public void setDilisaVoucherAccount(String dilisaVoucherAccount) {
		this.dilisaVoucherAccount = dilisaVoucherAccount;
	}

	public boolean isDilisaVoucher() {
		return dilisaVoucher;
	}

	public void setDilisaVoucher(boolean dilisaVoucher) {
		this.dilisaVoucher = dilisaVoucher;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DecimalNumber getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(DecimalNumber totalAmount) {
		this.totalAmount = totalAmount;
	}

	/**
	 * Passing null makes getInputDescriptor return "" whatever inputMode holds; passing "" brings
	 * back the derivation from inputMode.
	 */
	public void setInputDescriptor(String inputDescriptor) {
		this.inputDescriptor = inputDescriptor;
	}

	public String getTlogDescription() {
		return tlogDescription;
	}

	public void setTlogDescription(String tlogDescription) {
		this.tlogDescription = tlogDescription;
	}

	public String getBankAfiliation() {
		return bankAfiliation;
	}

	public void setBankAfiliation(String bankAfiliation) {
		this.bankAfiliation = bankAfiliation;
	}

	public byte[] getTokensBinExcepcion() {
		return tokensBinExcepcion;
	}

	public void setTokensBinExcepcion(byte[] tokensBinExcepcion) {
		this.tokensBinExcepcion = tokensBinExcepcion;
	}

	public boolean isQps() {
		return qps;
	}

	public void setQps(boolean qps) {
		this.qps = qps;
	}

	public boolean isTimeOut() {
		return timeOut;
	}

	public void setTimeOut(boolean timeOut) {
		this.timeOut = timeOut;
	}

	public String getOriginalAuthNumber() {
		return originalAuthNumber;
	}

	public void setOriginalAuthNumber(String originalAuthNumber) {
		this.originalAuthNumber = originalAuthNumber;
	}

	public String getDisplayDescription() {
		return displayDescription;
	}

	public void setDisplayDescription(String displayDescription) {
		this.displayDescription = displayDescription;
	}

	public Integer getInstallments() {
		return installments;
	}

	public void setInstallments(Integer installments) {
		this.installments = installments;
	}

	public DecimalNumber getInstallmentsAmount() {
		return installmentsAmount;
	}

	public void setInstallmentsAmount(DecimalNumber installmentsAmount) {
		this.installmentsAmount = installmentsAmount;
	}

	public boolean isDilisaCorporated() {
		return dilisaCorporated;
	}

	public void setDilisaCorporated(boolean dilisaCorporated) {
		this.dilisaCorporated = dilisaCorporated;
	}
	
	public Boolean getIsEmployeeDilisa() {
		return isEmployeeDilisa;
	}

	public void setIsEmployeeDilisa(Boolean isEmployeeDilisa) {
		this.isEmployeeDilisa = isEmployeeDilisa;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	/**
	 * Returns null when never set or after inicializa, so unboxing the result into a boolean
	 * throws NullPointerException; hasFirstDayDiscount behaves the same way.
	 */
	public Boolean hasWallet() {
		return hasWallet;
	}

	public void setHasWallet(Boolean hasWallet) {
		this.hasWallet = hasWallet;
	}

	public Boolean hasFirstDayDiscount() {
		return hasFirstDayDiscount;
	}

	public void setHasFirstDayDiscount(Boolean hasFirstDayDiscount) {
		this.hasFirstDayDiscount = hasFirstDayDiscount;
	}

	public byte[] getTagsEMVPuntosMC() {
		return tagsEMVPuntosMC;
	}

	public void setTagsEMVPuntosMC(byte[] tagsEMVPuntosMC) {
		this.tagsEMVPuntosMC = tagsEMVPuntosMC;
	}

	public String getMacAddress() {
		return macAddress;
	}

	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}

	public String getVersionRSA() {
		return versionRSA;
	}

	public void setVersionRSA(String versionRSA) {
		this.versionRSA = versionRSA;
	}

	public String getStatusRSA() {
		return statusRSA;
	}

	public void setStatusRSA(String statusRSA) {
		this.statusRSA = statusRSA;
	}

	public String getLlaveAleatoriaRSA() {
		return llaveAleatoriaRSA;
	}

	public void setLlaveAleatoriaRSA(String llaveAleatoriaRSA) {
		this.llaveAleatoriaRSA = llaveAleatoriaRSA;
	}

	public String getCheckValueRSA() {
		return checkValueRSA;
	}

	public void setCheckValueRSA(String checkValueRSA) {
		this.checkValueRSA = checkValueRSA;
	}

	public String getCrc32RSA() {
		return crc32RSA;
	}

	public void setCrc32RSA(String crc32RSA) {
		this.crc32RSA = crc32RSA;
	}

	public String getLongitudMsg() {
		return longitudMsg;
	}

	public void setLongitudMsg(String longitudMsg) {
		this.longitudMsg = longitudMsg;
	}

	public String getTagsEMVLPC() {
		return tagsEMVLPC;
	}

	public void setTagsEMVLPC(String tagsEMVLPC) {
		this.tagsEMVLPC = tagsEMVLPC;
	}

	public boolean isContacLess() {
		return contacLess;
	}

	public void setContacLess(boolean contacLess) {
		this.contacLess = contacLess;
	}

	public boolean isFirmaElectronica() {
		return firmaElectronica;
	}

	public void setFirmaElectronica(boolean firmaElectronica) {
		this.firmaElectronica = firmaElectronica;
	}

	public String getInputDevice() {
		return inputDevice;
	}

	public void setInputDevice(String inputDevice) {
		this.inputDevice = inputDevice;
	}

	public String getStorePinpad() {
		return storePinpad;
	}

	public void setStorePinpad(String storePinpad) {
		this.storePinpad = storePinpad;
	}

	public String getNombrePinpad() {
		return nombrePinpad;
	}

	public void setNombrePinpad(String nombrePinpad) {
		this.nombrePinpad = nombrePinpad;
	}

	public String getVersionPinpad() {
		return versionPinpad;
	}

	public void setVersionPinpad(String versionPinpad) {
		this.versionPinpad = versionPinpad;
	}

	public String getSerialPinpad() {
		return serialPinpad;
	}

	public void setSerialPinpad(String serialPinpad) {
		this.serialPinpad = serialPinpad;
	}

	public boolean isDilisaSinSeteoNIP() {
		return dilisaSinSeteoNIP;
	}

	public void setDilisaSinSeteoNIP(boolean dilisaSinSeteoNIP) {
		this.dilisaSinSeteoNIP = dilisaSinSeteoNIP;
	}

	public String getOrigResponse() {
		return origResponse;
	}

	public void setOrigResponse(String origResponse) {
		this.origResponse = origResponse;
	}
	
}
