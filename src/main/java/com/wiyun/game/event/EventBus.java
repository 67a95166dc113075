package com.wiyun.game.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes each answer of the portal to the listeners, in the order they were added, on the thread
 * that posts it.
 */
public class EventBus {
	private static final EventBus instance = new EventBus();

	private final List listeners = new ArrayList();

	public static EventBus getInstance() {
		return instance;
	}

	public void addListener(EventListener l) {
		synchronized (listeners) {
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	public void removeListener(EventListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public void post(GameEvent e) {
		EventListener[] ls;
		synchronized (listeners) {
			ls = (EventListener[]) listeners.toArray(new EventListener[listeners.size()]);
		}
		for (EventListener l : ls) {
			l.onEvent(e);
			l.handleEvent(e);
			l.onServerEvent(e);
			l.onGameEvent(e);
			if (e.consumed || !e.propagate) {
				break;
			}
		}
	}
}
