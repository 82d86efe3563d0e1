package com.norvimex.bridge.pos.assistance;

import com.norvimex.bridge.mvp.IModel;

/**
 * Model that checks whether a swiped card belongs to someone allowed to give assistance.
 */
public interface IAssistanceModel extends IModel {

    /**
     * checks for assistants permissions
     * 
     * @param accountNumber
     * @return  Assistants's name
     */
    String checkAssistantPermissions(String accountNumber);
}
