/*
 * Defines event callbacks whose bodies all do nothing, so a subclass overrides only the events it
 * handles and inherits silent no-ops for the rest.
 */
package com.wiyun.game;

import com.wiyun.game.model.ChallengeRequest;
import com.wiyun.game.model.ChallengeResult;
import com.wiyun.game.model.User;

import java.util.ArrayList;

/**
 * Client callbacks with empty default implementations.
 */
public class WiGameClient {

	/**
	 * Empty by default, so a challenge request is dropped unless a subclass overrides this.
	 */
	public void wyPlayChallenge(ChallengeRequest challenge) {
	}

	public void wyLoggedIn(String userName) {
	}

	public void wyLogInFailed() {
	}

	public void wyScoreSubmitted(String leaderboardId, int rank, int score) {
	}

	public void wyLoadGame(String saveName) {
	}

	public void wyGameSaveStart(String saveName, int size) {
	}

	public void wyGameSaveProgress(String saveName, int percentage) {
	}

	public void wyGameSaved(String saveName) {
	}

	public void wyGameSaveFailed(String saveName) {
	}

	public void wyPortraitGot(String fileName) {
	}

	public void wyUserInfoGot(long userId, User user) {
	}

	public void wyGetUserInfoFailed(long userId, String requestUrl) {
	}

	/**
	 * The users list is a raw ArrayList, so an override must cast each element itself.
	 */
	public void wyFriendListGot(long userId, String requestUrl, ArrayList users,
			int nextPosition)
	{
	}

	public void wyGetFriendListFailed(long userId, String requestUrl, int position) {
	}

	public void wyFriendRequestSent(String friendId) {
	}

	public void wySendFriendRequestFailed(String friendId) {
	}

	/**
	 * Like every callback here, this does nothing unless overridden.
	 */
	public void wyChallengeResultSubmitted(ChallengeResult result) {
	}

}
