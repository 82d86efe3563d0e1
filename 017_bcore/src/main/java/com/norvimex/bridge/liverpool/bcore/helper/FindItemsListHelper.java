package com.norvimex.bridge.liverpool.bcore.helper;

import com.norvimex.bridge.liverpool.bcore.entities.business.ItemCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class FindItemsListHelper {

	private static final Logger logger = Logger.getLogger(FindItemsListHelper.class);

	private static FindItemsListHelper instance;

	private List queueCache = new ArrayList();

	public static synchronized FindItemsListHelper getInstance() {
		if (instance == null) {
			instance = new FindItemsListHelper();
		}
		return instance;
	}
	
	/**
	 * Returns {found items list, map of found items by code, remaining requests}; the "items" list
	 * is changed in place, removing every request served from the queue.
	 */
	public Object[] findItemsAndUpdateQueue(List items, boolean processPromotions) {
		synchronized (this) {
			List encontrados = new ArrayList();
			Map encontradosMap = new HashMap();
			//object[0]-lista, object[1]-map, object[2] lista
			if (items != null && items.size() > 0) {
				//recorremos cola
				Iterator itQueue = queueCache.iterator();
				while (itQueue.hasNext()) {
					QueueElement qe = (QueueElement)itQueue.next();
					//recorremos las peticiones
					for (int iItem = 0; iItem < items.size(); iItem++) {
						//codigo del item sin ceros a la izquierda
						String itemCode = ((String)((List)items.get(iItem)).get(0)).replaceFirst("^0*", "");
						ItemCache item = (ItemCache)qe.getItems().get(itemCode);
						if (item != null) {
							//si hay que calcular promociones
							boolean reprocesarItem = processPromotions && item.getPromoOptions() == null;
							//agregamos el encontrado a la lista y al map
							if (!reprocesarItem) {
								encontradosMap.put(itemCode, item);
								encontrados.add(item);
								//sacamos el encontrado de la cola
								qe.getItems().remove(itemCode);
								//sacamos el item de la lista de items buscados
								items.remove(iItem);
								// Steps back because the removal shifted the next request into
								// this index.
								iItem--;
								logger.debug(new StringBuffer().append("Encontrado anteriormente: ").append(iItem).toString());
							}
						}
					}
				}
			}
			//devolvemos lo encontrado
			return new Object[]{encontrados, encontradosMap, items};
		}
	}
	
	/**
	 * Expired elements are dropped from the head before the new one is added, keeping the queue
	 * ordered oldest first.
	 */
	public void processAndAddToQueue(Map items, long timeOut) {
		synchronized (this) {
			long actualTime = System.currentTimeMillis();;
			//limpiamos la cola
			if (queueCache != null && queueCache.size() > 0) {
				//verificamos si la cola se callo
				QueueElement qe = queueCache.size() == 0 ? null : (QueueElement)queueCache.get(queueCache.size() - 1);
				// If even the newest element is idle, all are, so the whole queue is reset.
				if (qe != null && idle(qe.getTime(), actualTime, timeOut)) {
					//reseteamos la cache
					queueCache = new ArrayList();
				} else {
					//caducamos los elementos de la lista
					qe = (QueueElement)queueCache.get(0);
					while (idle(qe.getTime(), actualTime, timeOut)) {
						//eliminamos
						qe = (QueueElement)queueCache.remove(0);
						logger.debug(new StringBuffer().append("Caduco cola: ").append(qe.getTime()).toString());
						//verificamos el siguiente en la lista
						qe = (QueueElement)queueCache.get(0);
					}
				}
			}
			//agregamos a la cola
			QueueElement qe = new QueueElement(items);
			queueCache.add(qe);
			logger.debug(new StringBuffer().append("Creamos cola: ").append(qe.getTime()).toString());
		}
	}
	
	
	public void cleanQueue() {
		synchronized (this) {
			queueCache = new ArrayList();
		}
	}

	private boolean idle(long lastTime, long actualTime, long timeOut) {
		// An element is idle once exactly timeOut milliseconds have passed, e.g. time 1000 with
		// timeout 500 is idle at 1500.
		return (lastTime + timeOut <= actualTime);
	}

	/**
	 * Records its creation time, which is what expiry is measured from.
	 */
	public class QueueElement {
		private long time;
		private Map items;
		
		public QueueElement(Map items) {
			this.time = System.currentTimeMillis();
			this.items = items;
		}

		public Map getItems() {
			return items;
		}

		public void setItems(Map items) {
			this.items = items;
		}

		public long getTime() {
			return time;
		}

		public void setTime(long time) {
			this.time = time;
		}
	}
}
