/*
 * A view contract that adds one call, getNextImage, which returns an image reference as a String.
 */
package com.norvimex.bridge.pos.publicity;

import com.norvimex.bridge.mvp.IView;

public interface IPublicityBannerView extends IView{

    String getNextImage();
}
