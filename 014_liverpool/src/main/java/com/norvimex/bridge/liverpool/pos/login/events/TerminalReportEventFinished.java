package com.norvimex.bridge.liverpool.pos.login.events;

import com.norvimex.bridge.mvp.Event;

/**
* This event is triggered when the report has finished.
*/
public class TerminalReportEventFinished extends Event {

}
