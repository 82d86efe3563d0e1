package com.norvimex.bridge.bcore.entities.configuration;

import java.io.Serializable;
import java.util.Collection;

/**
 * Connection and clustering settings for the VTOL client. The timeouts are nullable Integers, so
 * null means unset, and no units or defaults are applied here.
 */
public class VTOLClientConfiguration implements Serializable
{
	
	
	/**
	 * Cadena que identifica un servidor de VTOL que forma parte de un grupo
	 */
	protected String vtolServerId;
	
    /**
     * The code of the store related to the configuration.
     */
    protected String storeCode;

	/**
     * Tiempo de espera para ejecutar peticiones EFT (TIMEOUT)
     */
    protected Integer vtolTimeoutConnectionHost;

    /**
     * IP del servidor de VTOL
     */
    protected String vtolHostIP;

    /**
     * Puerto donde el servidor de VTOL atendera los request
     */
    protected String vtolHostPort;

    /**
     * Clase que encriptara y descencriptara la informacion TCP/IP entre el pos server y VTOL.
     */
    protected String vtolEncrypter;

    /**
     * variable utilizada en el encriptador anterior.
     */
    protected String vtolEncryptKey;

    /**
     * Booleano para encriptar o no la informacion TCP/IP entre el POS y VTOL.
     */
    protected boolean vtolUseEncryptedData;
    
    /**
     * Booleano que define si se debe utilizar la funcionalidad de Cluster de VTOL (VTOLFinder).
     */
    protected boolean vtolUseVtolClientFinder;
    

    /**
     * Tiempo maximo que se espera para obtener un VTOLServer que atienda las peticiones.
     */
    protected Integer vtolTimeoutObtainNode;

    /**
     * Tiempo que se queda un VTOL asociado al usuario que realizo la peticion de obtener un VTOL.
     */
    protected Integer vtolTimeoutExpirationNode;

    /**
     * Caracter que sera concatenado a las llaves de ID de VTOL que se almacenaran en VTOLClient.
     */
    protected char applicationKey;    
    
    /**
     * Peticiones que se tienen pendientes para enviar a vtol
     */
    protected Collection messagesToSend;

	/**
	 * Tiempo para realizar el avance del proceso.
	 */
	protected Integer vtolCheckPendingTimeout;
    
	
	
    /**
     * @return Returns the storeCode.
     */
    public String getStoreCode()
    {
        return storeCode;
    }
    
    /**
     * @param storeCode The storeCode to set.
     */
    public void setStoreCode(String storeCode)
    {
        this.storeCode = storeCode;
    }
    
    
	/**
     * @return Returns the vtolTimeoutConnectionHost.
     */
    public Integer getVtolTimeoutConnectionHost()
    {
        return vtolTimeoutConnectionHost;
    }
    /**
     * @param vtolTimeoutConnectionHost The vtolTimeoutConnectionHost to set.
     */
    public void setVtolTimeoutConnectionHost(Integer vtolTimeoutConnectionHost)
    {
        this.vtolTimeoutConnectionHost = vtolTimeoutConnectionHost;
    }
    /**
     * @return Returns the vtolHostIP.
     */
    public String getVtolHostIP()
    {
        return vtolHostIP;
    }
    /**
     * @param vtolHostIP The vtolHostIP to set.
     */
    public void setVtolHostIP(String vtolHostIP)
    {
        this.vtolHostIP = vtolHostIP;
    }
    /**
     * @return Returns the vtolHostPort.
     */
    public String getVtolHostPort()
    {
        return vtolHostPort;
    }
    /**
     * @param vtolHostPort The vtolHostPort to set.
     */
    public void setVtolHostPort(String vtolHostPort)
    {
        this.vtolHostPort = vtolHostPort;
    }
    /**
     * @return Returns the vtolEncrypter.
     */
    public String getVtolEncrypter()
    {
        return vtolEncrypter;
    }
    /**
     * @param vtolEncrypter The vtolEncrypter to set.
     */
    public void setVtolEncrypter(String vtolEncrypter)
    {
        this.vtolEncrypter = vtolEncrypter;
    }
    /**
     * @return Returns the vtolEncryptKey.
     */
    public String getVtolEncryptKey()
    {
        return vtolEncryptKey;
    }
    /**
     * @param vtolEncryptKey The vtolEncryptKey to set.
     */
    public void setVtolEncryptKey(String vtolEncryptKey)
    {
        this.vtolEncryptKey = vtolEncryptKey;
    }
    /**
     * @return Returns the vtolUseEncryptedData.
     */
    public boolean isVtolUseEncryptedData()
    {
        return vtolUseEncryptedData;
    }
    /**
     * @param vtolUseEncryptedData The vtolUseEncryptedData to set.
     */
    public void setVtolUseEncryptedData(boolean vtolUseEncryptedData)
    {
        this.vtolUseEncryptedData = vtolUseEncryptedData;
    }
    
    
    
    /**
     * @return Returns the vtolUseVtolClientFinder.
     */
    public boolean isVtolUseVtolClientFinder()
    {
        return vtolUseVtolClientFinder;
    }
    /**
     * @param vtolUseVtolClientFinder The vtolUseVtolClientFinder to set.
     */
    public void setVtolUseVtolClientFinder(boolean vtolUseVtolClientFinder)
    {
        this.vtolUseVtolClientFinder = vtolUseVtolClientFinder;
    }
    /**
     * @return Returns the vtolTimeoutObtainNode.
     */
    public Integer getVtolTimeoutObtainNode()
    {
        return vtolTimeoutObtainNode;
    }
    /**
     * @param vtolTimeoutObtainNode The vtolTimeoutObtainNode to set.
     */
    public void setVtolTimeoutObtainNode(Integer vtolTimeoutObtainNode)
    {
        this.vtolTimeoutObtainNode = vtolTimeoutObtainNode;
    }
    /**
     * @return Returns the vtolTimeoutExpirationNode.
     */
    public Integer getVtolTimeoutExpirationNode()
    {
        return vtolTimeoutExpirationNode;
    }
    /**
     * @param vtolTimeoutExpirationNode The vtolTimeoutExpirationNode to set.
     */
    public void setVtolTimeoutExpirationNode(Integer vtolTimeoutExpirationNode)
    {
        this.vtolTimeoutExpirationNode = vtolTimeoutExpirationNode;
    }
	/**
	 * @return the applicationKey
	 */
	public char getApplicationKey() {
		return applicationKey;
	}
	/**
	 * @param applicationKey the applicationKey to set
	 */
	public void setApplicationKey(char applicationKey) {
		this.applicationKey = applicationKey;
	}
	/**
	 * @return the vtolServerId
	 */
	public String getVtolServerId() {
		return vtolServerId;
	}
	/**
	 * @param vtolServerId the vtolServerId to set
	 */
	public void setVtolServerId(String vtolServerId) {
		this.vtolServerId = vtolServerId;
	}
	/**
	 * @return the messagesToSend
	 */
	public Collection getMessagesToSend() {
		return messagesToSend;
	}
	/**
	 * @param messagesToSend the messagesToSend to set
	 */
	public void setMessagesToSend(Collection messagesToSend) {
		this.messagesToSend = messagesToSend;
	}
	
	/**
	 * Lists only the store code, host and timeouts; the encryption key and encrypter are left out
	 * of the output, as are the server id and pending messages.
	 */
	public String toString() {
		return "VTOLClientConfiguration [storeCode=" + storeCode + ", vtolTimeoutConnectionHost=" + vtolTimeoutConnectionHost + ", vtolHostIP=" + vtolHostIP + ", vtolHostPort="
				+ vtolHostPort + ", vtolTimeoutObtainNode=" + vtolTimeoutObtainNode + ", vtolTimeoutExpirationNode=" + vtolTimeoutExpirationNode + "]";
	}

	
	public Integer getVtolCheckPendingTimeout() {
		return vtolCheckPendingTimeout;
	}

	public void setVtolCheckPendingTimeout(Integer vtolCheckPendingTimeout) {
		this.vtolCheckPendingTimeout = vtolCheckPendingTimeout;
	}

	
	
}
