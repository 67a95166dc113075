package com.ralterex.state;

/**
 * The states a Frog passes through: idle, jumping, scared by a swing, grasped, caught, fleeing,
 * dropping back into the water and gone.
 */
public enum FrogAction {
	STOP, JUMP, JUMPUP, SCARED, GRASPED, CATCHED, ESCAPE, DROPIN, DEATH
}
