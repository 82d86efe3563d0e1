/*
 * Converts a core workflow configuration, or a list of service configurations, into BC model
 * objects by walking them top-down. A workflow becomes its activities and filters. Each activity
 * becomes its implementation and interface class descriptions plus its transitions, and each
 * transition names a target interface. Classes are reduced through reflection to package, name and
 * public methods, and each method is described by strings for its name, parameter types, declaring
 * class and return type. All methods are static and keep no state, and each call builds fresh
 * lists.
 */
package com.norvimex.bridge.bcore.core.factory;

import com.norvimex.bridge.bcore.core.common.workflow.BCActivityConfig;
import com.norvimex.bridge.bcore.core.common.workflow.BCClass;
import com.norvimex.bridge.bcore.core.common.workflow.BCFilter;
import com.norvimex.bridge.bcore.core.common.workflow.BCFilters;
import com.norvimex.bridge.bcore.core.common.workflow.BCMethod;
import com.norvimex.bridge.bcore.core.common.workflow.BCServiceConfig;
import com.norvimex.bridge.bcore.core.common.workflow.BCServices;
import com.norvimex.bridge.bcore.core.common.workflow.BCTransitionConfig;
import com.norvimex.bridge.bcore.core.common.workflow.BCWorkflow;
import com.norvimex.bridge.bcore.core.config.ActivityConfig;
import com.norvimex.bridge.bcore.core.config.BridgeCoreWorkflow;
import com.norvimex.bridge.bcore.core.config.ServiceConfig;
import com.norvimex.bridge.bcore.core.config.TransitionConfig;
import com.norvimex.bridge.bcore.core.filters.Filter;
import com.norvimex.bridge.bcore.core.filters.Filters;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the BC model objects from the core configuration objects.
 */
public class BCModelFactory {

	/**
	 * The workflow, its activity list and its filters must be non-null, or a NullPointerException
	 * is thrown. Activities are converted in the order the configured list iterates them.
	 */
	public static BCWorkflow buildWorkflow(BridgeCoreWorkflow workflow) {
		BCWorkflow bcWorkflow = new BCWorkflow();
		bcWorkflow.setName(workflow.getName());
		List activitiesConfig = new ArrayList();
		for (Iterator iterator = workflow.getActivitiesConfig().iterator(); iterator.hasNext();) {
			ActivityConfig activityConfig = (ActivityConfig) iterator.next();
			activitiesConfig.add(buildBCActivityConfig(activityConfig));
		}
		bcWorkflow.setActivitiesConfig(activitiesConfig);
		bcWorkflow.setFilters(buildBCFilters(workflow.getFilters()));
		return bcWorkflow;
	}

	/**
	 * Each element must be a ServiceConfig or a ClassCastException is thrown. Output order follows
	 * input order, and an empty input gives a BCServices holding an empty list.
	 */
	public static BCServices buildServices(List servicesConfig) {
		BCServices bcServices = new BCServices();
		List services = new ArrayList();
			for (Iterator iterator = servicesConfig.iterator(); iterator.hasNext();) {
				ServiceConfig serviceConfig = (ServiceConfig) iterator.next();
				services.add(buildServiceConfig(serviceConfig));
			}
			bcServices.setServices(services);
		return bcServices;
	}

	/**
	 * The implementation and the interface are both described through buildBCClass, so each
	 * carries its full list of public methods.
	 */
	private static BCServiceConfig buildServiceConfig(ServiceConfig serviceConfig) {
		BCServiceConfig bcServiceConfig = new BCServiceConfig();
		bcServiceConfig.setImplClass(buildBCClass(serviceConfig.getImplClass()));
		bcServiceConfig.setInterface(buildBCClass(serviceConfig.getInterface()));
		return bcServiceConfig;
	}

	/**
	 * Class descriptions come first, then each transition in list order.
	 */
	private static BCActivityConfig buildBCActivityConfig(
		ActivityConfig activitiesConfig) {
		BCActivityConfig activityConfig = new BCActivityConfig();
		activityConfig.setImplClass(buildBCClass(activitiesConfig.getImplClass()));
		activityConfig.setInterface(buildBCClass(activitiesConfig.getInterface()));
		List transitionsConfig = new ArrayList();
		for (Iterator iterator = activitiesConfig.getTransitionsConfig().iterator();
			iterator.hasNext();
			) {
			TransitionConfig transitionConfig = (TransitionConfig) iterator.next();
			transitionsConfig.add(buildBCTransitionConfig(transitionConfig));
		}
		activityConfig.setTransitionsConfig(transitionsConfig);
		return activityConfig;
	}

	/**
	 * The method name and outcome are copied unchanged; only the target interface goes through
	 * reflection.
	 */
	private static BCTransitionConfig buildBCTransitionConfig(TransitionConfig transitionConfig) {
		BCTransitionConfig bcTransitionConfig = new BCTransitionConfig();
		bcTransitionConfig.setMethodName(transitionConfig.getMethodName());
		bcTransitionConfig.setOperationOutcome(transitionConfig.getOperationOutcome());
		bcTransitionConfig.setTargetActivityInterface(buildBCClass(transitionConfig.getTargetActivityInterface()));
		return bcTransitionConfig;
	}

	/**
	 * clazz must be non-null and have a Package. Otherwise getPackage() returns null and the next
	 * line throws. setName receives the fully qualified name, which repeats the package.
	 */
	public static BCClass buildBCClass(Class clazz) {
		BCClass bcClass = new BCClass();
		bcClass.setPackage(clazz.getPackage().getName());
		bcClass.setName(clazz.getName());
		List methods = new ArrayList();
		// getMethods returns every public method, inherited ones included, in no guaranteed order,
		// so the stored list order can vary between runs.
		Method[] originalMethods = clazz.getMethods();
		for (int i = 0; i < originalMethods.length; i++) {
			methods.add(buildBCMethod(originalMethods[i]));
		}
		bcClass.setMethods(methods);
		return bcClass;
	}

	/**
	 * Types are stored as Class.getName() strings, so int gives "int" and String[] gives
	 * "[Ljava.lang.String;".
	 */
	public static BCMethod buildBCMethod(Method method) {
		BCMethod bcMethod = new BCMethod();
		bcMethod.setName(method.getName());
		List bcParameterTypes = new ArrayList();
		Class[] parameterTypes = method.getParameterTypes();
		for (int i = 0; i < parameterTypes.length; i++) {
			bcParameterTypes.add(parameterTypes[i].getName());
		}
		bcMethod.setParameterTypes(bcParameterTypes);
		// For an inherited method this is the ancestor. For example, toString reached through any
		// class reports "java.lang.Object".
		bcMethod.setDeclaringClass(method.getDeclaringClass().getName());
		bcMethod.setReturnType(method.getReturnType().getName());
		return bcMethod;
	}

	/**
	 * getList returns the filters in chain order. Filters adds each at the front, so configs [A,
	 * B] arrive here as [B, A].
	 */
	public static BCFilters buildBCFilters(Filters filters) {
		BCFilters bcFilter = new BCFilters();
		List bcFilters = new ArrayList();
		for (Iterator iterator = filters.getList().iterator();
			iterator.hasNext();
			) {
			Filter filter = (Filter) iterator.next();
			bcFilters.add(buildBCFilter(filter));
		}
		bcFilter.setFilters(bcFilters);
		return bcFilter;
	}

	public static BCFilter buildBCFilter(Filter filter) {
		return new BCFilter();
	}	
	
}
