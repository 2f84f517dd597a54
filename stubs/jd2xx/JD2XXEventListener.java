package jd2xx;

import java.util.EventListener;

/**
 * Stand-in for JD2XX's event listener (see JD2XX).
 */
public interface JD2XXEventListener extends EventListener {
	void jd2xxEvent(JD2XXEvent event);
}
