/*
 * Event that carries one supervisor user string, given to the constructor and replaceable through
 * its setter; it adds nothing else to Event.
 */
package com.norvimex.bridge.pos.assistance.events;

import com.norvimex.bridge.mvp.Event;

public class AssistanceAuthorizedEvent extends Event
{

    private String userSupervisor;

    public AssistanceAuthorizedEvent(String userSupervisor) {
        this.userSupervisor = userSupervisor;
    }

    public String getUserSupervisor() {
        return userSupervisor;
    }

    public void setUserSupervisor(String userSupervisor) {
        this.userSupervisor = userSupervisor;
    }
}
