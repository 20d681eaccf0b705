/*
 * Wraps one textured quad: the constructor creates and links a shader program from two raw shader
 * resources, then builds a Quad and a Texture against that program. Each draw variant sets the
 * blend function, adjusts the quad's color and ends in drawFinal, which makes the program current,
 * binds the texture and its coordinate attribute, draws the quad and disables the attribute again.
 * GLGraphics.LastBlendMode is shared state caching the current blend function, 1 for alpha and 2
 * for additive, so glBlendFunc is called only when the mode changes.
 */
package com.galretix.graphics;

import android.content.Context;
import android.opengl.GLES20;

import com.galretix.deathtoflappy.R;

public class Sprite 
{
	public static final float WHITECOLOR[] = { 1f, 1f, 1f, 1f };
	public static final float GRAYCOLOR[] = { 0.6f, 0.6f, 0.6f, 1f };
	private String strName;
	private Texture mTexture;
	private Quad mQuad;
	private Shader shaderVertex;
	private Shader shaderFragment;
    private int mShaderProgram;
    
    public int getShaderProgram()
    {
    	return mShaderProgram;
    }

    public void onDestroy()
    {
    	mTexture.onDestroy();
    	
    	// A nonzero program means the constructor's program branch ran, so both shader handles
    	// were also created.
    	if(mShaderProgram != 0)
    	{
        	GLES20.glDeleteShader(shaderVertex.getShaderHandle());
        	GLES20.glDeleteShader(shaderFragment.getShaderHandle());
            GLES20.glDeleteProgram(mShaderProgram);
    	}
    }
    
    public Sprite(final Context activityContext, final int resourceID)
    {   
    	// Load shaders.
        if(mShaderProgram == 0)
        {
        	mShaderProgram = GLES20.glCreateProgram();
            shaderVertex = new Shader(activityContext, R.raw.sprite_vertex, GLES20.GL_VERTEX_SHADER);
            shaderFragment = new Shader(activityContext, R.raw.sprite_fragment, GLES20.GL_FRAGMENT_SHADER);
        
            // Attach the shaders to the program object.
            GLES20.glAttachShader(mShaderProgram, shaderVertex.getShaderHandle());
            GLES20.glAttachShader(mShaderProgram, shaderFragment.getShaderHandle());
            
            // Bind the texCoords attribute location, which takes effect at the link.
            GLES20.glBindAttribLocation(mShaderProgram, 0, "a_TexCoordinate");
            GLES20.glLinkProgram(mShaderProgram);
        }
    	
    	// Quad and Texture query locations from the program, so they are created only after the
    	// link.
    	mQuad = new Quad(mShaderProgram);
        mTexture = new Texture(activityContext, mShaderProgram, resourceID);
        strName = activityContext.getResources().getResourceName(resourceID);
    }
    
    public void draw(final float[] mvpMatrix)
    {
        // Default to alpha blending.
        if(GLGraphics.LastBlendMode != 1)
        {
            GLGraphics.LastBlendMode = 1;
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

    	// Resets to white first because the color overloads leave their tint in the quad.
    	mQuad.resetColor();
    	drawFinal(mvpMatrix);
    }
    
    public void draw(final float[] mvpMatrix, final float alpha)
    {
    	// Resetting first makes the saved alpha 1.0; draw(m, 0.5f) renders at half alpha and then
    	// sets color[3] back to 1.
    	mQuad.resetColor();

        // Default to alpha blending.
        if(GLGraphics.LastBlendMode != 1)
        {
            GLGraphics.LastBlendMode = 1;
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        // Copy old Alpha value to restore it later.
        float tmpAlpha = mQuad.color[3];

        // Set new alpha value for just this render.
    	mQuad.color[3] = alpha;

        drawFinal(mvpMatrix);

    	// Restore the previous alpha value.
        mQuad.color[3] = tmpAlpha;
    }
    
    public void draw(final float[] mvpMatrix, final float[] color)
    {
        // Default to alpha blending.
        if(GLGraphics.LastBlendMode != 1)
        {
            GLGraphics.LastBlendMode = 1;
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        }

        // Only a four-element array is copied; null or any other length keeps whatever color the
        // quad still holds, which this overload does not reset.
        if(color != null && color.length == mQuad.color.length)
		{
			System.arraycopy(color, 0, mQuad.color, 0, 4);
		}
    	drawFinal(mvpMatrix);
    }
    
    public void drawAdditive(final float[] mvpMatrix, final float[] color)
    {
        // Change default blend mode to additive.
        if(GLGraphics.LastBlendMode != 2)
        {
            GLGraphics.LastBlendMode = 2;
            // Additive blending adds the alpha-scaled source to the destination, so overlapping
            // draws brighten.
            GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        }

        if(color != null && color.length == mQuad.color.length)
		{
            System.arraycopy(color, 0, mQuad.color, 0, 4);
		}

    	drawFinal(mvpMatrix);
    }
    
    private void drawFinal(final float[] mvpMatrix)
    {
    	// glUniform calls in Texture and Quad apply to the current program, so it is made current
    	// first.
    	GLES20.glUseProgram(mShaderProgram);
    	mTexture.draw();
		mQuad.draw(mvpMatrix);
		// Disables the texture coordinate attribute that mTexture.draw enabled, pairing the two
		// calls.
		mTexture.end();
    }
}
