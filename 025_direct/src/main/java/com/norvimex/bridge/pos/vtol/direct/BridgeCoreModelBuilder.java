/*
 * Builds the MVP application's models from a task manager, a configurator and one BridgeCore made
 * at construction. The constructor creates the core first, then hands the configurator to
 * VtolDirectConfigurator's static setter. Init-transaction and payment models get the task manager
 * and core. Pinpad and VTOL models get the task manager, the configurator and a controller whose
 * class name comes from the device configuration. Subclasses can change the registered provider by
 * overriding getProviderClass.
 */
package com.norvimex.bridge.pos.vtol.direct;

import com.norvimex.bridge.bcore.core.BridgeCore;
import com.norvimex.bridge.bcore.core.factory.BridgeCoreFactory;
import com.norvimex.bridge.pos.tasks.ITaskManager;
import com.norvimex.bridge.pos.vtol.direct.models.AddPaymentModel;
import com.norvimex.bridge.pos.vtol.direct.models.IInitTrxModel;
import com.norvimex.bridge.pos.vtol.direct.models.InitTrxModel;
import com.norvimex.bridge.pos.vtol.direct.models.VtolModel;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.IPinpadModel;
import com.norvimex.bridge.pos.vtol.direct.models.pinpad.PinpadModel;
import com.norvimex.bridge.pos.vtol.direct.presenters.payment.IAddPaymentModel;
import com.norvimex.bridge.pos.vtol.direct.presenters.vtol.IVtolModel;
import com.norvimex.pinpadConnector.IPinpadController;
import com.norvimex.vtol.direct.configurator.PosConfiguratorVtolDirect;
import com.norvimex.vtol.direct.entities.IController;
import com.norvimex.vtol.direct.entities.VtolDirectConfigurator;
import com.norvimex.vtol.direct.providers.DaoProviderImpl;
import com.norvimex.vtol.direct.providers.VtolDirectProviderImpl;
import com.norvimex.vtol.direct.util.InstanceUtil;
import com.norvimex.vtolConnector.VtolController;

import org.apache.log4j.Logger;

public class BridgeCoreModelBuilder implements IModelBuilder {

    protected ITaskManager taskManager;
    protected BridgeCore bridgeCore;
    protected PosConfiguratorVtolDirect configurator;

    protected static final Logger logger = Logger.getLogger(BridgeCoreModelBuilder.class.getName());

    public BridgeCoreModelBuilder(final ITaskManager taskManager, final PosConfiguratorVtolDirect configurator) {
        this.taskManager = taskManager;
        this.configurator = configurator;
        // This is an overridable call made from the constructor, so a subclass version runs before
        // that subclass's own fields are initialised.
        configureBridgeCore();
        VtolDirectConfigurator.setConfigurator(configurator);
    }

    protected void configureBridgeCore() {
        // Both properties name the same class and are set before registration and creation, so
        // they already exist when BridgeCoreFactory runs; they are JVM-wide.
        System.setProperty("bridgecore.DaoProvider", DaoProviderImpl.class.getName());
        System.setProperty("bridgecore.PersistenceComponent.provider", DaoProviderImpl.class.getName());
        BridgeCoreFactory.register(getProviderClass());
        bridgeCore = BridgeCoreFactory.create();
    }

    protected Class getProviderClass() {
        return VtolDirectProviderImpl.class;
    }

    public ITaskManager getTaskManager() {
        return taskManager;
    }

    public void setTaskManager(ITaskManager taskManager) {
        this.taskManager = taskManager;
    }

    public BridgeCore getBridgeCore() {
        return bridgeCore;
    }

    public void setBridgeCore(BridgeCore bridgeCore) {
        this.bridgeCore = bridgeCore;
    }

    @Override
    public IInitTrxModel createInitTrxModel() {
        return new InitTrxModel(getTaskManager(), getBridgeCore());
    }

    @Override
    public IAddPaymentModel createAddPaymentModel() {
        return new AddPaymentModel(getTaskManager(), getBridgeCore());
    }

    // Instantiates the controller class configured for the given device key
    protected IController createControllerModel(String device) {
        // The value under the device key is cast to String, so the configuration must map, for
        // example, "PINPAD" to a class name; any other value type throws ClassCastException here.
        final String controllerClassName = (String) configurator.getDeviceConfiguration().getConfig().get(device);
        return (IController) InstanceUtil.getInstance(controllerClassName);
    }

    @Override
    public IPinpadModel createPinpadModel() {
        // The cast through Object makes the compiler accept the conversion, so the type is checked
        // only at runtime: a configured class that is not an IPinpadController throws
        // ClassCastException.
        IPinpadController pinpadController = (IPinpadController) (Object) createControllerModel("PINPAD");
        return new PinpadModel(taskManager, pinpadController, configurator);
    }

    @Override
    public IVtolModel createVtolModel() {
        // Same runtime-checked cast as the pinpad case, here against VtolController.
        VtolController vtolController = (VtolController) (Object) createControllerModel("VTOL");
        return new VtolModel(taskManager, vtolController, configurator);
    }
}
