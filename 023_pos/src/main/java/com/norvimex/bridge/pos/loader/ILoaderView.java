/*
 * View contract that receives a progress value to display.
 */
package com.norvimex.bridge.pos.loader;

import com.norvimex.bridge.mvp.IView;

public interface ILoaderView extends IView {
    void updateProgress(double progress);
}
