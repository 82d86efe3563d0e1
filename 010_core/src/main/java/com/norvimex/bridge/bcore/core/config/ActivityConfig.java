package com.norvimex.bridge.bcore.core.config;

import com.norvimex.bridge.bcore.core.activity.Activity;
import com.norvimex.bridge.bcore.core.exceptions.BcExceptionFactory;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Represents the Configuration of a particular Activity with its transitions
 *
 */
public class ActivityConfig
{
    private BridgeCoreWorkflow workflow;
    private LinkedHashMap transitionsConfig;
    private Class interfaze;
    private Class implClass;
    private boolean extended = false;

    ActivityConfig(BridgeCoreWorkflow workflow, Class _interface, Class _implClass)
    {
        this.workflow = workflow;
        interfaze = _interface;
        implClass = _implClass;
    }

    /**
     * Gets the activity interface
     *
     * @return Class The activity interface
     */
    public Class getInterface()
    {
        return interfaze;
    }

    /**
     * Gets the activity implementation class
     *
     * @return Class The activity implementation class
     */
    public Class getImplClass()
    {
        return implClass;
    }

    /**
     * Adds / changes the transition to the given outcome.
     *
     * @param operationName  The operation. Operation must belong to the activity
     * @param outcome  The outcome
     * @param destinationInterface  Target activity interface
     *
     * @return ActivityConfig
     */
    public ActivityConfig addTransition(String operationName, String outcome, Class destinationInterface)
    {
        // ===================================================================
        //   Required parameters
        // ===================================================================
        if (operationName == null) {
            throw BcExceptionFactory.create(1010);
        }
        if (destinationInterface == null) {
            throw BcExceptionFactory.create(1011);
        }
        // The target must be an interface extending Activity; a class implementing Activity is
        // rejected with 1002.
        if ((!Activity.class.isAssignableFrom(destinationInterface)) || !destinationInterface.isInterface()) {
            throw BcExceptionFactory.create(1002)
                        .arg(destinationInterface.getName()).arg(Activity.class.getName());
        }

        // ===================================================================
        //   If the target activity is not in the current workflow configuration
        // ===================================================================
        if (!workflow.hasActivityConfig(destinationInterface)) {
            // Targets not yet configured are recorded as missing so workflow validation can report
            // them later.
            workflow.putMissingActivityInterface(destinationInterface);
        }
        // ===================================================================
        //   If operationName is the wildcard, the transition is stored with a null method
        // ===================================================================
        List methods = getMethods(interfaze, operationName);
        // One entry per matching method, so an overloaded name adds a transition for every
        // overload; the wildcard adds a single entry keyed by a null method. An existing key is
        // replaced, which makes this an add-or-change.
        for(Iterator it = methods.iterator(); it.hasNext();) {
            Method method = (Method)it.next();
            getTransitionsConfigMap().put(new TransitionConfig.Key(method, outcome),
                new TransitionConfig(workflow, method, outcome, destinationInterface)
            );
        }

        return this;
    }

    /**
     * Removes a previously defined transition
     *
     * @param operationName The operation
     * @param outcome The outcome
     *
     * @return ActivityConfig
     */
    public ActivityConfig removeTransition(String operationName, String outcome)
    {
        // ===================================================================
        //   Required parameters
        // ===================================================================
        if (operationName == null) {
            throw BcExceptionFactory.create(1010);
        }
        // ===================================================================
        //  Remove the transitions
        // ===================================================================

        List methods = getMethods(interfaze, operationName);
        for(Iterator it = methods.iterator(); it.hasNext();) {
            Method method = (Method)it.next();
            // Removing an outcome that was never defined is not an error; that method is simply
            // skipped.
            TransitionConfig tc = (TransitionConfig)getTransitionsConfigMap().remove(new TransitionConfig.Key(method, outcome));
            if (tc == null) {
                continue;
            }

            // ===================================================================
            //  If the target activity is not reachable from anywhere, remove from missing activities
            // ===================================================================
            if (workflow.getTransitionsTo(tc.getTargetActivityInterface()).isEmpty()) {
                workflow.removeMissingActivityInterface(tc.getTargetActivityInterface());
            }
        }

        return this;
    }

    /**
     * Returns a map with the transition configuration for this activity
     * 
     * @return LinkedHashMap
     */
    LinkedHashMap getTransitionsConfigMap()
    {
        if (transitionsConfig == null ) {
            transitionsConfig = new LinkedHashMap();
        }
        return transitionsConfig;
    }

    /**
     * Returns the transitions configuration for this activity
     * 
     * @return List
     */
    public List getTransitionsConfig()
    {
        // Returns a copy in insertion order; changes to the list do not affect the configuration.
        return new ArrayList(getTransitionsConfigMap().values());
    }

    /**
     * Returns the transition configuration for the method and the outcome
     * 
     * @param method The method
     * @param outcome The outcome
     *
     * @return TransitionConfig, null if the specification is not found
     */
    public TransitionConfig getTransitionConfig(Method method, String outcome)
    {
        return (TransitionConfig)getTransitionsConfigMap().get(
            new TransitionConfig.Key(method, outcome));
    }

    // ========================================================================
    //  Private Methods
    // ========================================================================

    private List getMethods(Class pInterface, String mName)
    {
        List result = new ArrayList();
        // ===========================================================
        //  If the method name is the wildcard, return a list holding a single null
        // ===========================================================
        if (mName.equals("*")) {
            // The null stands for "any operation" and is used as the method part of the transition
            // key.
            result.add(null);
            return result;
        }

        Method methods [] = pInterface.getMethods();
        for (int i=0; i<methods.length; i++) {
            if (methods[i].getName().equals(mName)) {
                result.add(methods[i]);
            }
        }

        // An unknown operation name, or a wildcard-free name with no public method on the
        // interface, fails with 1008 rather than adding nothing.
        if (result.size() == 0) {
            throw BcExceptionFactory.create(1008)
                .arg(mName).arg(pInterface.getName());
        } else {
            return result;
        }
    }

    ActivityConfig extend(Class newInterface, Class newImplClass)
    {
        // ===================================================================
        //   Required parameters
        // ===================================================================
        if (newInterface == null) {
            throw BcExceptionFactory.create(1027)
                .arg(interfaze.getName());
        }
        if (newImplClass == null) {
            throw BcExceptionFactory.create(1001)
                    .arg(newInterface.getName());
        }
        // ===================================================================
        //   Not a subclass
        // ===================================================================
        if ((!interfaze.isAssignableFrom(newInterface)) || !newInterface.isInterface()) {
            throw BcExceptionFactory.create(1002)
                .arg(newInterface.getName()).arg(interfaze.getName());
        }
        // ===================================================================
        //   It can't be extended more than once
        // ===================================================================
        if (isExtended()) {
            throw BcExceptionFactory.create(1028)
                .arg(interfaze.getName());
        }
        // ============== EXECUTION ===============================================
        interfaze = newInterface;
        implClass = newImplClass;
        extended = true;
        return this;
    }

    ActivityConfig override(Class newInterface, Class newImplClass)
    {
        // ===================================================================
        //   Required parameters
        // ===================================================================
        if (newInterface == null) {
            throw BcExceptionFactory.create(1000);
        }
        if (newImplClass == null) {
            throw BcExceptionFactory.create(1001)
                    .arg(newInterface.getName());
        }
        // ===================================================================
        //   Not a subclass
        // ===================================================================
        if ((!Activity.class.isAssignableFrom(newInterface)) || !newInterface.isInterface()) {
            throw BcExceptionFactory.create(1002)
                .arg(newInterface.getName()).arg(Activity.class.getName());
        }
        // ===================================================================
        //   It can't be extended more than once
        // ===================================================================
        if (isExtended()) {
            throw BcExceptionFactory.create(1028)
                .arg(newInterface.getName());
        }
        // ============== EXECUTION ===============================================
        interfaze = newInterface;
        implClass = newImplClass;
        extended = true;
        return this;
    }

    boolean isExtended()
    {
        return extended;
    }
}
