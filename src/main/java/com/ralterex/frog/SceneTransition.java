/*
 * Names the moves between screens one to three, plus no move at all.
 */
package com.ralterex.frog;

enum SceneTransition {

	NULL, FROM1_TO2, FROM2_TO3, FROM3_TO2, FROM2_TO1

}
