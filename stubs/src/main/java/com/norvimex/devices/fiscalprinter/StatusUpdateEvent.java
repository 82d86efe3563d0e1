// Stand-in for the fiscal printer driver's status event: the command, its answer and the paper state.
package com.norvimex.devices.fiscalprinter;

public class StatusUpdateEvent {

    private final Object source;
    private final Command command;
    private final Response response;
    private final boolean intermediateResponse;
    private final boolean outOfPaper;

    public StatusUpdateEvent(Object source, Response response) {
        this(source, response == null ? null : response.getCommand(), response, false, false);
    }

    public StatusUpdateEvent(Object source, Command command, Response response,
            boolean intermediateResponse, boolean outOfPaper) {
        this.source = source;
        this.command = command;
        this.response = response;
        this.intermediateResponse = intermediateResponse;
        this.outOfPaper = outOfPaper;
    }

    public Object getSource() {
        return source;
    }

    public Command getCommand() {
        return command;
    }

    public Response getResponse() {
        return response;
    }

    public boolean isIntermediateResponse() {
        return intermediateResponse;
    }

    public boolean isOutOfPaper() {
        return outOfPaper;
    }

    /** A final answer with paper and no error (no answer at all reports no error). */
    public boolean isAllOk() {
        return !intermediateResponse && !outOfPaper && (response == null || response.isSuccess());
    }
}
