package jd2xx;

import java.util.EventObject;

/**
 * Stand-in for JD2XX's event (see JD2XX): its type is a mask, 1 for received bytes.
 */
public class JD2XXEvent extends EventObject {
	private final int type;

	public JD2XXEvent(JD2XX source, int type) {
		super(source);
		this.type = type;
	}

	public int getEventType() {
		return type;
	}
}
