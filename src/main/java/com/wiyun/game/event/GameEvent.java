package com.wiyun.game.event;

import java.util.Map;

/**
 * An answer of the portal. type says which request it answers, requestId which call made it;
 * data holds the parsed result, or the error message when failed is set.
 */
public class GameEvent {
	public int type;
	public long requestId;
	public boolean failed;
	public Object data;
	/**
	 * Set by a listener that has dealt with the event; the bus then stops passing it on.
	 */
	public boolean consumed;
	/**
	 * Cleared by a listener to keep the event from the listeners after it.
	 */
	public boolean propagate = true;
	public int rank;
	public int total;
	public int statusCode;
	public Object tag;
	/**
	 * Other fields of the answer, by name.
	 */
	public Map values;

	public GameEvent(int type, long requestId) {
		this.type = type;
		this.requestId = requestId;
	}

	public String getString(String key) {
		Object v = values == null ? null : values.get(key);
		return v == null ? null : String.valueOf(v);
	}
}
