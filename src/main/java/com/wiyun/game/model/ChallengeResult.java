package com.wiyun.game.model;

/**
 * The outcome of a played challenge (WiGameClient.wyChallengeResultSubmitted).
 */
public class ChallengeResult {
}
