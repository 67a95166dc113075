/*
 * Slide state for ChooseScreen: NULL when idle, NEXT or PREVIOUS while a page slide is moving.
 */
package com.ralterex.frog;

enum SlideDirection {

	NULL, NEXT, PREVIOUS
	
}
