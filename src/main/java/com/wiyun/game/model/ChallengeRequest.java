package com.wiyun.game.model;

/**
 * A challenge another player sent to this one (WiGameClient.wyPlayChallenge).
 */
public class ChallengeRequest {
}
