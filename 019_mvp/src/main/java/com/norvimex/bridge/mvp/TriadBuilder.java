/*
 * Creates a model and view, then a presenter joining them.
 */
package com.norvimex.bridge.mvp;

public interface TriadBuilder {
    IModel createModel();
    IView createView();
    Presenter createPresenter(IModel model, IView view);
}
