/*
 * Banner view that ignores every incoming message and has no images to give: getNextImage always
 * returns null, so callers must handle a null image name.
 */
package com.norvimex.bridge.pos.views.gui;

import com.norvimex.bridge.conn.core.MessageBean;
import com.norvimex.bridge.pos.gui.POSInterfaceFacade;
import com.norvimex.bridge.pos.publicity.IPublicityBannerView;

public class PublicityBannerView extends AbstractView implements IPublicityBannerView{
    
     public PublicityBannerView(POSInterfaceFacade posCommunicator){
        super(posCommunicator);
    }

    @Override
    public void listen(MessageBean messageBean) {
        
    }
    
    @Override
    public String getNextImage() {
        return null;
    }
 
}
