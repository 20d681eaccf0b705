/*
 * Turns a pixel rectangle inside a texture into normalized corner coordinates by dividing by the
 * texture's size.
 */
package com.galretix.graphics.text;

class TextureRegion
{
	public float u1;
	public float v1;
	public float u2;
	public float v2;

	public TextureRegion(float texWidth, float texHeight, float x, float y,
			float width, float height)
	{
		u1 = x / texWidth;
		v1 = y / texHeight;
		u2 = u1 + width / texWidth;
		v2 = v1 + height / texHeight;
	}
}
