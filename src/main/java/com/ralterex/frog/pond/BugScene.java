package com.ralterex.frog.pond;

import com.ralterex.frog.Frog;

import org.loon.framework.android.game.b.a.h;

/**
 * 飞虫处理接口
 */
public abstract class BugScene extends h {

    /**
     * 飞虫数组
     * @return 飞虫数组
     */
    public abstract Frog[] getBugs();
	
}
