package com.ralterex.frog.pond;

/**
 * Posted by leaveScene; the null check covers release() having freed it first.
 */
final class ReleaseLoadingTask implements Runnable {

	final PondScene scene;

	ReleaseLoadingTask(PondScene pondScene) {
		scene = pondScene;
	}

	@Override
	public final void run() {
		// Release loading screen image if still present
		if (scene.loadingImage != null) {
			scene.loadingImage.g();
			scene.loadingImage = null;
		}
	}
}
