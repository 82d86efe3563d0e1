/*
 * Mutable holder for an agent file's version text and content text; both start null and change
 * only through the setters, without checks.
 */
package com.norvimex.bridge.liverpool.bcore.business.representations;

/**
 * Archivo de configuracion del agente: version y contenido.
 */
public class AgentFileData {

	private String version;
	private String content;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
