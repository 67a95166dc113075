/*
 * A mutable float point with public x and y; clone copies both, and toString prints them like
 * [1.0:2.0].
 */
package com.badlogic.gdx.a;

public final class a
{
	public float x;
	public float y;
	
	private static final a c = new a();
	
	public a ()
	{
	}
	
	private a (final float x, final float y)
	{
		this.x = x;
		this.y = y;
	}
	
	public Object clone ()
	{
		return new a(x, y);
	}
	
	public String toString ()
	{
		return "[" + x + ":" + y + "]";
	}
}
