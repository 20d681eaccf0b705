package com.galretix.graphics;

import android.content.Context;
import android.opengl.GLES20;

import com.galretix.common.ResourceHelper;

/**
 * One compiled GL shader of the given type (GL_VERTEX_SHADER or GL_FRAGMENT_SHADER), with its
 * source read from a raw resource. The caller attaches the handle to a program and deletes it.
 */
public class Shader
{
	private int shaderHandle;

	//-----------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------

	/**
	 * Throws when GL hands out no shader or the source does not compile, like Texture does for a
	 * texture that cannot be loaded.
	 */
	public Shader(final Context activityContext, final int rawId, final int type)
	{
		final String source = ResourceHelper.loadTextFile(activityContext, rawId);

		shaderHandle = GLES20.glCreateShader(type);

		if(shaderHandle != 0)
		{
			GLES20.glShaderSource(shaderHandle, source);
			GLES20.glCompileShader(shaderHandle);

			final int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(shaderHandle, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

			if(compileStatus[0] == 0)
			{
				// The info log can be null, which string concatenation turns into "null".
				ResourceHelper.logE("Error compiling shader: " + GLES20.glGetShaderInfoLog(shaderHandle));
				GLES20.glDeleteShader(shaderHandle);
				shaderHandle = 0;
			}
		}

		if(shaderHandle == 0)
		{
			ResourceHelper.logE("Error creating shader.");
			throw new RuntimeException("Error creating shader.");
		}
	}

	//-----------------------------------------------------------------------------------
	// Accessors
	//-----------------------------------------------------------------------------------

	public int getShaderHandle()
	{
		return shaderHandle;
	}
}
