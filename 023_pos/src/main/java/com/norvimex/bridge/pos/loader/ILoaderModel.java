/*
 * Model contract for a progress counter: start it with counts, advance it, stop it, and subscribe
 * to its progress updates.
 */
package com.norvimex.bridge.pos.loader;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

public interface ILoaderModel extends IModel {
    void start(int total, int current);
    void addProgress();
    void stop();
    void whenProgressUpdated(EventHandler handler);
}
