package ar.com.synthesis.pos.component.icesoftBrowser;

public class IceSoftBrowserJSOperationException extends Exception {
}
