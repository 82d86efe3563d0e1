package com.norvimex.liverpool.saf;

/**
 * Data kept to be forwarded later: its bytes, the key it is kept under and its type (records of
 * different types may share a key).
 */
public class SAFObject {

	private final byte[] data;
	private final String key;
	private final int type;

	public SAFObject(byte[] data, String key, int type) {
		// The array is kept as given, not copied, so later changes by the caller change what gets
		// saved.
		this.data = data;
		this.key = key;
		this.type = type;
	}

	public byte[] getData() {
		return data;
	}

	public String getKey() {
		return key;
	}

	public int getType() {
		return type;
	}
}
