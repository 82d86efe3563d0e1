/*
 * Builds the device models for the GUI front end. When a POSInterfaceFacade is supplied, each
 * create method returns a GUI model bound to that facade; otherwise it falls back to the model
 * from BridgeCoreModelBuilder. The facade is fixed at construction, so one builder yields either
 * all GUI models or all inherited ones. The tester model has no inherited counterpart and is null
 * when there is no facade.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.pos.configuration.BridgePosConfig;
import com.norvimex.bridge.pos.devices.ITesterModel;
import com.norvimex.bridge.pos.devices.cashdrawer.ICashdrawerModel;
import com.norvimex.bridge.pos.devices.micr.IMICRModel;
import com.norvimex.bridge.pos.devices.msr.IMSRModel;
import com.norvimex.bridge.pos.devices.posprinter.IPOSPrinterModel;
import com.norvimex.bridge.pos.devices.printer.IPrinterModel;
import com.norvimex.bridge.pos.devices.scale.IScaleModel;
import com.norvimex.bridge.pos.devices.scanner.IScannerModel;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.models.gui.CashdrawerModel;
import com.norvimex.bridge.pos.models.gui.MICRModel;
import com.norvimex.bridge.pos.models.gui.MSRModel;
import com.norvimex.bridge.pos.models.gui.POSPrinterModel;
import com.norvimex.bridge.pos.models.gui.PrinterModel;
import com.norvimex.bridge.pos.models.gui.ScaleModel;
import com.norvimex.bridge.pos.models.gui.ScannerModel;
import com.norvimex.bridge.pos.models.gui.TesterModel;
import com.norvimex.bridge.pos.tasks.ITaskManager;

public class BridgeCoreModelBuilderGui extends BridgeCoreModelBuilder implements ModelBuilderGui
{
    /**
     * Every model this builder creates shares this facade. A null value selects the inherited
     * models for the builder's whole lifetime, since nothing here reassigns it.
     */
    protected POSInterfaceFacade posCommunicator;


    public BridgeCoreModelBuilderGui(BridgePosConfig configuration, ITaskManager tasksManager,
        POSInterfaceFacade poscommunicator)
    {
        // The configuration and task manager go to the inherited builder, and the facade may be
        // null.
        super(configuration, tasksManager);
        posCommunicator = poscommunicator;
    }

    public ICashdrawerModel createCashdrawerModel()
    {
        // Each factory method below repeats this null check, so a builder without a facade still
        // hands out working non-GUI models.
        if (posCommunicator == null) {
            return super.createCashdrawerModel();
        }
        else {
            return new CashdrawerModel(posCommunicator);
        }
    }


    public IScannerModel createScannerModel()
    {
        if (posCommunicator == null) {
            return super.createScannerModel();
        }
        else {
            return new ScannerModel(posCommunicator);
        }
    }


    public IMSRModel createMSRModel()
    {
        if (posCommunicator == null) {
            return super.createMSRModel();
        }
        else {
            return new MSRModel(posCommunicator);
        }
    }


    public IMICRModel createMICRModel()
    {
        if (posCommunicator == null) {
            return super.createMICRModel();
        }
        else {
            return new MICRModel(posCommunicator);
        }
    }


    public IPOSPrinterModel createPOSPrinterModel()
    {
        if (posCommunicator == null) {
            return super.createPOSPrinterModel();
        }
        else {
            return new POSPrinterModel(posCommunicator);
        }
    }


    public IScaleModel createScaleModel()
    {
        if (posCommunicator == null) {
            return super.createScaleModel();
        }
        else {
            return new ScaleModel(posCommunicator);
        }
    }


    /**
     * @see com.norvimex.bridge.pos.BridgeCoreModelBuilder#createPrinterModel()
     */
    public IPrinterModel createPrinterModel()
    {
        if (posCommunicator == null) {
            return super.createPrinterModel();
        }
        else {
            return new PrinterModel(posCommunicator);
        }
    }


    public ITesterModel createTesterModel()
    {
        // Unlike the other factories there is no superclass fallback, so callers such as the
        // tester triad receive null when no facade was given.
        if (posCommunicator == null) {
            return null;
        }
        else {
            return new TesterModel(posCommunicator);
        }
    }

}
