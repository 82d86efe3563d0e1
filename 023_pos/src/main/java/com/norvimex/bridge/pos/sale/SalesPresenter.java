package com.norvimex.bridge.pos.sale;
import com.norvimex.bridge.mvp.Presenter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SalesPresenter extends Presenter {

    /**
     * Logger category is this class's fully qualified name, shared across instances.
     */
    private final static Logger logger = LoggerFactory.getLogger(SalesPresenter.class.getName());
}
