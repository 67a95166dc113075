package com.ralterex.state;

/**
 * Phase of a play scene.
 */
public enum GamePhase {
	INITIAL
}
