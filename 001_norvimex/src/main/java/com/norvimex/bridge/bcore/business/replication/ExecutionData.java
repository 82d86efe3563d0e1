/*
 * Tracks per-message counts on each thread's context. setCurrentMessage picks the active message,
 * and every other method reaches its ReplicationMessageInfo through getFileInfo, which creates
 * that info lazily. Counts build up separately for each message, and switching back to an earlier
 * message resumes its existing counters. setCurrentMessage must be called first; otherwise every
 * counting method throws.
 */
package com.norvimex.bridge.bcore.business.replication;

import com.norvimex.bridge.bcore.business.representations.replication.ReplicationMessageData;

import java.util.HashMap;
import java.util.Map;

/**
 * Permite el seguimiento de las operaciones que se hicieron sobre la base de datos durante el proceso de replicación
 */

public class ExecutionData {
	ReplicationMessageData currentFile;

	/**
	 * Maps each ReplicationMessageData to its ReplicationMessageInfo; the data object itself is
	 * the HashMap key, so lookups follow its equals and hashCode.
	 */
	Map replicationMessageInfoMap = new HashMap();

	public void setCurrentMessage(ReplicationMessageData currentFile) {
		this.currentFile = currentFile;
	}

	/**
	 * Obtiene el currentFile actual o inicializa su control
	 */
	public ReplicationMessageInfo getFileInfo() {
		// Without a current message there is nowhere to record counts, so this fails fast rather
		// than creating an info for null.
		if (currentFile == null) {
			throw new RuntimeException("No se definio un archivo actual");
		}

		ReplicationMessageInfo replicationMessageInfo = (ReplicationMessageInfo) replicationMessageInfoMap.get(currentFile);

		// Obtiene la información sobre el currentFile
		if (replicationMessageInfo == null) {
			// The first access for a message creates its counters at zero and stores them, so
			// later calls on the same message share that one instance.
			replicationMessageInfo = new ReplicationMessageInfo(currentFile);
			replicationMessageInfoMap.put(currentFile, replicationMessageInfo);
		}
		return replicationMessageInfo;
	}

	public void incrementLineasTotales() {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.incrementLineasTotales();
	}

	public void incrementLineasCabecera() {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.incrementLineasCabecera();
	}

	public void incrementLineasErroneas() {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.incrementLineasErroneas();
	}

	public void insertTable(String tabla) {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.insertTable(tabla);
	}

	public void updateTable(String tabla) {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.updateTable(tabla);
	}

	public void deleteTabla(String tabla) {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.deleteTable(tabla);
	}

	/**
	 * Store-aware variants keep counts apart per store code; the single-argument forms fall into
	 * the "defaultStore" bucket.
	 */
	public void insertTable(String tabla, String storeCode) {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.insertTable(tabla, storeCode);
	}

	public void updateTable(String tabla, String storeCode) {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.updateTable(tabla, storeCode);
	}

	public void deleteTabla(String tabla, String storeCode) {
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		replicationMessageInfo.deleteTable(tabla, storeCode);
	}

	/**
	 * Obtiene el número de la línea actual
	 */
	public int getCurrentLineNumber() {
		// The current line number is simply the total-line count, so it is 0 before any
		// incrementLineasTotales and 5 after five calls.
		ReplicationMessageInfo replicationMessageInfo = getFileInfo();
		return replicationMessageInfo.getLineasTotales();
	}
}
