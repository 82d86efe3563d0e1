// Stand-in for the Hasar driver command ConfigureControllerByOne: changes one controller setting.
package com.norvimex.devices.fiscalprinter.hasar.commands.initialization;

import com.norvimex.devices.fiscalprinter.FiscalPrinterSimulator;
import com.norvimex.devices.fiscalprinter.Response;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarCommand;
import com.norvimex.devices.fiscalprinter.hasar.commands.HasarResponse;
import com.norvimex.devices.fiscalprinter.hasar.constants.Parameter;

public class ConfigureControllerByOne extends HasarCommand {

    public ConfigureControllerByOne(Parameter parameter, String value) {
        super(new Object[] {parameter, value});
    }

    protected Response execute(FiscalPrinterSimulator printer) {
        printer.setParameter(((Parameter) field(0)).name(), get(1));
        return new HasarResponse();
    }
}
