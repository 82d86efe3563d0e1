/*
 * Lazily builds one shared BeanLocator, which obtains the bean factory registered as
 * vtolDirectBeanFactory through Spring's default locator and then answers every getBean call by
 * name from it.
 */
package com.norvimex.bridge.pos.spring;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.access.BeanFactoryLocator;
import org.springframework.beans.factory.access.BeanFactoryReference;
import org.springframework.context.access.DefaultLocatorFactory;

/**
 * Spring Bean Factory locator.
 * Usage: 
 * Poco p = (Poco) BeanLocator.getInstance().getBean("MyPOCOId");
 */
public class BeanLocator {
		
	protected BeanFactory beanFactory;
	
	private static BeanLocator instance;
	
	private BeanLocator() {
		BeanFactoryLocator locator = DefaultLocatorFactory.getInstance();
		BeanFactoryReference contextRef = locator.useBeanFactory("vtolDirectBeanFactory");
		beanFactory = contextRef.getFactory();
	}
	
	public final static BeanLocator getInstance() {
		if (instance == null) {
			instance = new BeanLocator();
		}
		return instance;
	}
	
	public Object getBean(String beanName) {
		// Spring's getBean throws for an unknown name rather than returning null.
		return beanFactory.getBean(beanName);
	}
}
