package com.norvimex.bridge.liverpool.bcore.entities.business;

import java.io.ByteArrayOutputStream;

/**
 * Mutable field bag for a store message. The byte arrays are stored and returned by reference,
 * with no copy, so a caller changing an array changes this message as well.
 */
public class VtolStoreMessage {
    
    /**
     * Used only as the starting capacity of the message buffer. ByteArrayOutputStream grows past
     * it on demand, so writing more bytes does not fail.
     */
    public final static int VTOL_STORE_MESSAGE_LENGTH = 185;
    
    /**
     * Declared alongside the base length. This class never uses it to size the buffer.
     */
    public final static int VTOL_STORE_MESSAGE_EMV_LENGTH = 1024;
	
	private String	terminal_no;
	private String	tipo_mensaje;
	/**
	 * A non-null default. A message built without calling setIndicadores_1 carries the string
	 * "128" and not null.
	 */
	private String	indicadores_1		= "128";
	private String	consecutivo_mensaje;
	private String	codigo_trasaccion;
	private String 	statusC;
	private String 	monto_regular;
	private String	referencia_ACC;
	//InfoGral
	private byte[]	referencia_ACC_Bytes;
	/**
	 * Card data in a plain byte array. It is held until the object is discarded or the field is
	 * overwritten, because nothing here clears it.
	 */
	private byte[]	track2;
	private String	info_gral_terminos;
	/**
	 * Kept as a plain String, which stays in memory until it is garbage collected. No clearing is
	 * done here.
	 */
	private String	cvv2;
	private byte[]	info_gral_t2;
	private byte[]	info_gral_t3;
	private String	consecutivo_debito;
	private String	consecutivo_credito;
	/**
	 * Explicitly null. Consumers must handle a missing additional-info value.
	 */
	private String	additionalInfo	= null;
	private String	qualification;
	private String	futuro3;
	//EMV
	private byte[]	tagsEMV;
	private byte[]	tagsEMVLPC;
	/**
	 * Each instance starts with its own empty buffer. setMessage replaces that buffer with the
	 * caller's stream, so both sides then share one stream.
	 */
	private ByteArrayOutputStream	message	= new ByteArrayOutputStream(VtolStoreMessage.VTOL_STORE_MESSAGE_LENGTH);
	private String	future2;
    
    
    /**
     * @return the terminal_no
     */
    public String getTerminal_no() {
        return terminal_no;
    }
    /**
     * @param terminal_no the terminal_no to set
     */
    public void setTerminal_no(String terminal_no) {
        this.terminal_no = terminal_no;
    }
    /**
     * @return the tipo_mensaje
     */
    public String getTipo_mensaje() {
        return tipo_mensaje;
    }
    /**
     * @param tipo_mensaje the tipo_mensaje to set
     */
    public void setTipo_mensaje(String tipo_mensaje) {
        this.tipo_mensaje = tipo_mensaje;
    }
    /**
     * @return the indicadores_1
     */
    public String getIndicadores_1() {
        return indicadores_1;
    }
    /**
     * @param indicadores_1 the indicadores_1 to set
     */
    public void setIndicadores_1(String indicadores_1) {
        this.indicadores_1 = indicadores_1;
    }
    /**
     * @return the consecutivo_mensaje
     */
    public String getConsecutivo_mensaje() {
        return consecutivo_mensaje;
    }
    /**
     * @param consecutivo_mensaje the consecutivo_mensaje to set
     */
    public void setConsecutivo_mensaje(String consecutivo_mensaje) {
        this.consecutivo_mensaje = consecutivo_mensaje;
    }
    /**
     * @return the codigo_trasaccion
     */
    public String getCodigo_trasaccion() {
        return codigo_trasaccion;
    }
    /**
     * @param codigo_trasaccion the codigo_trasaccion to set
     */
    public void setCodigo_trasaccion(String codigo_trasaccion) {
        this.codigo_trasaccion = codigo_trasaccion;
    }
    /**
     * @return the statusC
     */
    public String getStatusC() {
        return statusC;
    }
    /**
     * @param statusC the statusC to set
     */
    public void setStatusC(String statusC) {
        this.statusC = statusC;
    }
    /**
     * @return the monto_regular
     */
    public String getMonto_regular() {
        return monto_regular;
    }
    /**
     * @param monto_regular the monto_regular to set
     */
    public void setMonto_regular(String monto_regular) {
        this.monto_regular = monto_regular;
    }
    /**
     * @return the referencia_ACC
     */
    public String getReferencia_ACC() {
        return referencia_ACC;
    }
    /**
     * @param referencia_ACC the referencia_ACC to set
     */
    public void setReferencia_ACC(String referencia_ACC) {
        this.referencia_ACC = referencia_ACC;
    }
    /**
     * @return the info_gral_terminos
     */
    public String getInfo_gral_terminos() {
        return info_gral_terminos;
    }
    /**
     * @param info_gral_terminos the info_gral_terminos to set
     */
    public void setInfo_gral_terminos(String info_gral_terminos) {
        this.info_gral_terminos = info_gral_terminos;
    }
    /**
     * @return the info_gral_t2
     */
    public byte[] getInfo_gral_t2() {
        return info_gral_t2;
    }
    /**
     * @param info_gral_t2 the info_gral_t2 to set
     */
    public void setInfo_gral_t2(byte[] info_gral_t2) {
        this.info_gral_t2 = info_gral_t2;
    }
    /**
     * @return the info_gral_t3
     */
    public byte[] getInfo_gral_t3() {
        return info_gral_t3;
    }
    /**
     * @param info_gral_t3 the info_gral_t3 to set
     */
    public void setInfo_gral_t3(byte[] info_gral_t3) {
        this.info_gral_t3 = info_gral_t3;
    }
    /**
     * @return the consecutivo_debito
     */
    public String getConsecutivo_debito() {
        return consecutivo_debito;
    }
    /**
     * @param consecutivo_debito the consecutivo_debito to set
     */
    public void setConsecutivo_debito(String consecutivo_debito) {
        this.consecutivo_debito = consecutivo_debito;
    }
    /**
     * @return the consecutivo_credito
     */
    public String getConsecutivo_credito() {
        return consecutivo_credito;
    }
    /**
     * @param consecutivo_credito the consecutivo_credito to set
     */
    public void setConsecutivo_credito(String consecutivo_credito) {
        this.consecutivo_credito = consecutivo_credito;
    }
    /**
     * @return the message
     */
    public ByteArrayOutputStream getMessage() {
        return message;
    }
    /**
     * @param message the message to set
     */
    public void setMessage(ByteArrayOutputStream message) {
        this.message = message;
    }
    /**
     * @return the additionalInfo
     */
    public String getAdditionalInfo() {
        return additionalInfo;
    }
    /**
     * @param additionalInfo the additionalInfo to set
     */
    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
    /**
     * @return the referencia_ACC_Bytes
     */
    public byte[] getReferencia_ACC_Bytes() {
        return referencia_ACC_Bytes;
    }
    /**
     * @param referencia_ACC_Bytes the referencia_ACC_Bytes to set
     */
    public void setReferencia_ACC_Bytes(byte[] referencia_ACC_Bytes) {
        this.referencia_ACC_Bytes = referencia_ACC_Bytes;
    }
    /**
     * @return the track2
     */
    public byte[] getTrack2() {
        return track2;
    }
    /**
     * @param track2 the track2 to set
     */
    public void setTrack2(byte[] track2) {
        this.track2 = track2;
    }
    /**
     * @return the cvv2
     */
    public String getCvv2() {
        return cvv2;
    }
    /**
     * @param cvv2 the cvv2 to set
     */
    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }
    /**
     * @return the qualification
     */
    public String getQualification() {
        return qualification;
    }
    /**
     * @param qualification the qualification to set
     */
    public void setQualification(String qualification) {
        this.qualification = qualification;
    }
    /**
     * @return the futuro3
     */
    public String getFuturo3() {
        return futuro3;
    }
    /**
     * @param futuro3 the futuro3 to set
     */
    public void setFuturo3(String futuro3) {
        this.futuro3 = futuro3;
    }
    /**
     * @return the tagsEMV
     */
    public byte[] getTagsEMV() {
        return tagsEMV;
    }
    /**
     * @param tagsEMV the tagsEMV to set
     */
    public void setTagsEMV(byte[] tagsEMV) {
        this.tagsEMV = tagsEMV;
    }
	public byte[] getTagsEMVLPC() {
		return tagsEMVLPC;
	}
	public void setTagsEMVLPC(byte[] tagsEMVLPC) {
		this.tagsEMVLPC = tagsEMVLPC;
	}
	public String getFuture2() {
		return future2;
	}
	public void setFuture2(String future2) {
		this.future2 = future2;
	}
	
}
