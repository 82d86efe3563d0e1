// Stand-in for the GUI runtime's embedded-browser operation error: an error code, the field at fault and a text.
package ar.com.synthesis.pos.component.icesoftBrowser;

public class IceSoftBrowserJSOperationException extends Exception {

	private static final long serialVersionUID = 1L;

	protected int codigo;
	protected String campo;

	public IceSoftBrowserJSOperationException(int codigo) {
		super("Error " + codigo);
		this.codigo = codigo;
	}

	public IceSoftBrowserJSOperationException(int codigo, String informacionAdicional) {
		super("Error " + codigo + ": " + informacionAdicional);
		this.codigo = codigo;
	}

	public IceSoftBrowserJSOperationException(int codigo, String informacionAdicional, Throwable cause) {
		super("Error " + codigo + ": " + informacionAdicional, cause);
		this.codigo = codigo;
	}

	public IceSoftBrowserJSOperationException(int codigo, Throwable cause) {
		super("Error " + codigo, cause);
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}

	public String getCampo() {
		return campo;
	}
}
