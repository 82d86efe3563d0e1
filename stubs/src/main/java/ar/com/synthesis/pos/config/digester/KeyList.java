// Stand-in for the GUI runtime's key map: the list of key entries read from the key map file.
package ar.com.synthesis.pos.config.digester;

import java.util.ArrayList;
import java.util.List;

public class KeyList {

	private final List keyList = new ArrayList();

	public void addKey(KeyPressed key) {
		keyList.add(key);
	}

	public List getKeyList() {
		return keyList;
	}
}
