package com.ralterex.frog.pond;

/**
 * Posted from loadAssets so the background is set only after all images load.
 */
final class ShowPondTask implements Runnable {

	final PondScene scene;

	ShowPondTask(PondScene pondScene) {
		scene = pondScene;
	}

	@Override
	public final void run() {
		// Show background now that assets loaded
		scene.setBackground(scene.daypondImage);
	}
}
