package com.norvimex.bridge.pos;

import com.norvimex.bridge.mvp.IModel;
import com.norvimex.bridge.mvp.IMvpApplication;
import com.norvimex.bridge.mvp.IView;
import com.norvimex.bridge.mvp.MvpApplication;
import com.norvimex.bridge.mvp.Presenter;
import com.norvimex.bridge.mvp.TriadBuilder;
import com.norvimex.bridge.pos.loader.ILoaderModel;
import com.norvimex.bridge.pos.loader.ILoaderView;
import com.norvimex.bridge.pos.loader.LoaderPresenter;

/**
 * Base class for the MVP logic of the Loader module
 */
public abstract class LoaderMvpApplication extends MvpApplication {
	/**
	 * Application passed on to the loader presenter, which is kept apart from this loader
	 * application.
	 */
	private IMvpApplication app;
	
	public LoaderMvpApplication(IMvpApplication app) {
		this.app = app;
	}
	
	@Override
	protected void initialize(Object[] params) {
		// The triad is registered under "LOADER"; go looks the presenter up by this same key, so
		// the two strings must match.
		this.addTriadBuilder("LOADER", new TriadBuilder() {
			@Override
			public IView createView() {
				return createLoaderView();
			}
			
			@Override
			public Presenter createPresenter(IModel model, IView view) {
				// The casts assume the factory methods return an ILoaderModel and an ILoaderView;
				// any other type throws ClassCastException here.
				return new LoaderPresenter(app, (ILoaderModel)model, (ILoaderView)view);
			}
			
			@Override
			public IModel createModel() {
				return createLoaderModel();
			}
		});
	}
	
	/**
	 * Creates the {@link ILoaderView} specific for the platform
	 * @return {@link ILoaderView}
	 */
	protected abstract ILoaderView createLoaderView();
	
	/**
	 * Creates the {@link ILoaderModel}
	 * @return {@link ILoaderModel}
	 */
	protected abstract ILoaderModel createLoaderModel();
	
	@Override
	protected void go(Object[] params) {
		// The presenter must already exist here, so initialize has to run before go.
		getPresenter("LOADER").showView();
	}
}
