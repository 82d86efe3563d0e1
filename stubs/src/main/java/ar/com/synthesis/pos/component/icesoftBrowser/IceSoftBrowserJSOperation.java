package ar.com.synthesis.pos.component.icesoftBrowser;

public class IceSoftBrowserJSOperation {
}
