package com.wiyun.game.event;

/**
 * Hears the portal's answers. The bus calls every handler; a screen overrides the one it uses.
 */
public interface EventListener {
	default void onEvent(GameEvent e) {
	}

	default void handleEvent(GameEvent e) {
	}

	default void onServerEvent(GameEvent e) {
	}

	default void onGameEvent(GameEvent e) {
	}
}
