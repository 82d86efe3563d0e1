package com.norvimex.invoicing.client;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Gives the beans of the invoicing client, defined in a Spring configuration (a class path
 * resource, or any location with a "file:" or URL prefix).
 * Usage: BeanLocator.setInstance(new BeanLocator("ac-invoicing-tcp.xml")); then
 * BeanLocator.getInstance().getBean("invoicingCommunication").
 */
public class BeanLocator {

	private static BeanLocator instance;

	private final BeanFactory beanFactory;

	public BeanLocator(String configLocation) {
		// Creating the context reads the configuration at once, so a missing or invalid resource
		// fails here and not on the first getBean.
		beanFactory = new ClassPathXmlApplicationContext(configLocation);
	}

	/**
	 * Replaces any earlier locator; passing null makes getInstance throw again.
	 */
	public static synchronized void setInstance(BeanLocator locator) {
		instance = locator;
	}

	/**
	 * The locator set last with setInstance.
	 */
	public static synchronized BeanLocator getInstance() {
		if (instance == null) {
			throw new IllegalStateException("No invoicing BeanLocator has been set");
		}
		return instance;
	}

	/**
	 * Throws if the configuration defines no bean with that name.
	 */
	public Object getBean(String beanName) {
		return beanFactory.getBean(beanName);
	}
}
