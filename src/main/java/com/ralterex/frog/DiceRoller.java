/*
 * Picks a frog type at random within six values of a minimum.
 */
package com.ralterex.frog;

public final class DiceRoller {

	/**
	 * 随机生成Frog类型
	 */
	public static Frog roll(int minType) {
		int type = minType;
		// Math.random() is below 1, so this adds 0 to 5. A minType of 2 gives a type from 2 to 7.
		type += (int) (Math.random() * 6);
		return new Frog(type);
	}
}
