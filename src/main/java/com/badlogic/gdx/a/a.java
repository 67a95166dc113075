package com.badlogic.gdx.a;

public final class a
{
	public float a;
	public float b;
	
	private static final a c = new a();
	
	public a ()
	{
	}
	
	private a (final float x, final float y)
	{
		this.a = x;
		this.b = y;
	}
	
	public Object clone ()
	{
		return new a(a, b);
	}
	
	public String toString ()
	{
		return "[" + a + ":" + b + "]";
	}
}
