package com.ralterex.frog;

import com.drararo.advideo.a_2;

final class AdCallback implements a_2 {
	final FrogActivity activity;

	AdCallback(FrogActivity activity) {
		this.activity = activity;
	}
}
