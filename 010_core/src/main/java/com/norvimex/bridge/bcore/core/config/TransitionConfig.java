package com.norvimex.bridge.bcore.core.config;

import java.lang.reflect.Method;

/**
 * Represents a transition of an activity: when the operation (method) ends with the outcome, the
 * workflow moves to the target activity. A null method stands for any operation ("*").
 */
public class TransitionConfig
{
    private BridgeCoreWorkflow workflow;
    private Method method;
    private String outcome;
    private Class targetActivityInterface;

    TransitionConfig(BridgeCoreWorkflow workflow, Method method, String outcome, Class targetActivityInterface)
    {
        this.workflow = workflow;
        this.method = method;
        this.outcome = outcome;
        this.targetActivityInterface = targetActivityInterface;
    }

    public Method getMethod()
    {
        return method;
    }

    /**
     * @return String The operation name, "*" for the wildcard transition
     */
    public String getMethodName()
    {
        return method == null ? "*" : method.getName();
    }

    public String getOperationOutcome()
    {
        return outcome;
    }

    public Class getTargetActivityInterface()
    {
        return targetActivityInterface;
    }

    /**
     * Looked up in the workflow on each call, so an activity that was extended or overridden
     * after the transition was defined is the one returned.
     *
     * @return ActivityConfig The configuration of the target activity
     */
    public ActivityConfig getTargetActivityConfig()
    {
        return workflow.getActivityConfig(targetActivityInterface);
    }

    /**
     * Key of a transition inside an activity: the method (null for the wildcard) and the outcome.
     */
    static class Key
    {
        private Method method;
        private String outcome;

        /**
         * The method is kept by reference. Method.equals compares the declaring class, name and
         * parameter types, so the same method looked up twice matches.
         */
        Key(Method method, String outcome)
        {
            this.method = method;
            this.outcome = outcome;
        }

        /**
         * Two keys match when method and outcome are each equal or each null. A wildcard with a
         * null outcome is therefore a valid key.
         */
        public boolean equals(Object obj)
        {
            if (!(obj instanceof Key)) {
                return false;
            }
            Key other = (Key)obj;
            return (method == null ? other.method == null : method.equals(other.method))
                && (outcome == null ? other.outcome == null : outcome.equals(other.outcome));
        }

        public int hashCode()
        {
            // Kept consistent with equals by hashing a null part as 0. A wildcard key with outcome
            // "OK" hashes as 0 * 31 + "OK".hashCode().
            return (method == null ? 0 : method.hashCode()) * 31 + (outcome == null ? 0 : outcome.hashCode());
        }
    }
}
