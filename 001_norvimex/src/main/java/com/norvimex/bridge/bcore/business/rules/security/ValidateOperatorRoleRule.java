package com.norvimex.bridge.bcore.business.rules.security;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.security.OperationApproval;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

/**
 * This rule is to verify if a user has or not permission to execute specific
 * operation (the operation is independent from the rule). The permission or
 * role is taken from the context, once retrieved validates if the operator
 * session has the role or not, if so the rule continues it's execution
 * otherwise we throw an exception indicating that the operator is not
 * authorized to perform that operation
 */
public class ValidateOperatorRoleRule extends BusinessAbstractRule implements Rule {

    /**
     * session, mandatory, Session with the operator information
     * userRole, mandatory, String with the role for the current user 
     * userAuthorizationRequest, mandatory, String with the authorization
     * request for the current user (another user with more permissions that
     * should execute the operation)
     * 
     * Always returns null; a denied operation is reported by throwing
     * BcAuthorizationRequiredException
     */
    public String doIt(Context ctx) {
        // All three keys are checked before any read, so the casts below cannot fail on a missing
        // or mistyped value.
        new ContextAssertions(ctx)
            .mandatory("session", OperatorSession.class)
            .mandatory("userRole", String.class)
            .mandatory("userAuthorizationRequest", String.class);
        
        EntryMethodData entryMethodData = null;
        OperatorSession session = (OperatorSession) ctx.get("session");
        String userRole = (String) ctx.get("userRole");
        String userAuthorizationRequest = (String) ctx.get("userAuthorizationRequest");
        
        // Entries made by the system skip the role check entirely, so no authorization request is
        // raised for them.
        if (ctx.get("discountEntryMethod") != null) {
            entryMethodData = (EntryMethodData) ctx.get("discountEntryMethod");
            if(entryMethodData.is(EntryMethodData.SYS)){
                return null;
            }
        }
        // Role check first; supervisors and prior approvals are consulted only when the operator
        // lacks the role.
        boolean isOperatorQualified = UserHelper.isOperatorQualified(session.getUser(), userRole);
        if (!isOperatorQualified) {
            boolean isSupervisor = UserHelper.isOperatorQualified(session.getUser(), "pos-supervisor");
            
            Approvals approvals = (Approvals) ctx.get("approvals");
            // Approval is needed only when neither a matching approval exists nor the operator
            // holds the pos-supervisor role; with no approvals in the context, only a supervisor
            // gets through.
            if ((approvals == null || !approvals.contains(userAuthorizationRequest)) && !isSupervisor) {
                // The request is added to the session before throwing, so the exception carries
                // every pending request, not only this one.
                session.addAuthorizationRequest(new AuthorizationRequest(userAuthorizationRequest));
                // KYD is the entry method unless the store options name another, which must match
                // an EntryMethodData constant for valueOf.
                entryMethodData = EntryMethodData.KYD;
                if (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null) {
                	entryMethodData = EntryMethodData.valueOf(session.getSerializedOptions().
                			getStoreOptions().getAuthorizationEntryMethod());
                }
                throw new BcAuthorizationRequiredException(
                    session.getAuthorizationRequests(), entryMethodData);
            } else if (approvals != null && !approvals.getApprovals().isEmpty()
                    && session.getSerializedTransaction() != null) {
                // Approvals are copied to the transaction only when one is serialized in the
                // session; otherwise they apply to this call only.
                for (Iterator<OperationApproval> i = approvals.getApprovals().iterator(); i.hasNext();) {
                    OperationApproval oa = i.next();
                    String op = oa.getOperation();
                    /**
                     * These operations are not added to the transaction
                     * approvals, so the supervisor only authorizes this time
                     */
                    if (!op.equals("itemRequiresAuthorization")
                            && !op.equals("applyDiscount")
                            && !op.equals("voidItemDiscount")
                            && !op.equals("voidItem")) {
                    	// All other approved operations stay on the transaction, so later checks
                    	// within it need no new authorization.
                    	session.getSerializedTransaction().getTransaction().addApproval(oa);
                    }
                }
            }
        }
        // Reached when the role is held, a supervisor acts, or an approval matches.
        return null;
    }
}
