/*
 * Supplies the loader stage of the GUI POS by giving the inherited loader flow a LoaderView bound
 * to the shared facade and a plain LoaderModel.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.loader.ILoaderModel;
import com.norvimex.bridge.pos.loader.ILoaderView;
import com.norvimex.bridge.pos.models.LoaderModel;
import com.norvimex.bridge.pos.views.gui.LoaderView;

public class GuiBridgePosLoader extends LoaderMvpApplication
{
    protected POSInterfaceFacade posCommunicator;


    public GuiBridgePosLoader(IMvpApplication mvpApp, POSInterfaceFacade posCommunicator)
    {
        super(mvpApp);
        this.posCommunicator = posCommunicator;
    }


    protected ILoaderView createLoaderView()
    {
        return new LoaderView(posCommunicator);
    }


    protected ILoaderModel createLoaderModel()
    {
        return new LoaderModel();
    }


    /**
     * Keyboard-data and app-ready registrations are accepted and dropped; the handlers passed here
     * are not stored anywhere in this class.
     */
    public void whenKeyboardDataOccurred(EventHandler eventHandler)
    {

    }


    public void whenAppIsReady(EventHandler eventHandler)
    {

    }
}
