/*
 * Loads a drawable into a GL 2D texture and supplies the fixed texture coordinates that map it
 * onto a quad. The constructor decodes the bitmap unscaled, repacks its ARGB pixels into an RGBA
 * byte buffer for glTexImage2D, and looks up the sampler uniform and texture-coordinate attribute
 * in the given linked program. At draw time, draw binds the texture to unit 0 and enables the
 * coordinate attribute, and end disables it, so each draw must be followed by end after the
 * geometry is drawn. Loading also enables blending with alpha blending and records mode 1 in
 * GLGraphics.LastBlendMode.
 */
package com.galretix.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;

import com.galretix.common.ResourceHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class Texture 
{
    private static final int TEXTURE_COORD_SIZE = 2;
    
    /**
     * Four (u, v) pairs in Quad's vertex order: top-left (0,1), bottom-left (0,0), bottom-right
     * (1,0), top-right (1,1).
     */
    private static final float TEXTURECOORDS[] =
    {
    	0.0f, 1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 1.0f, 1.0f
    };
    
    private final FloatBuffer mTextureCoordBuffer;
    private int mTextureCoordinateHandle;
    private int mTextureUniformHandle;
    /**
     * A one-element array holding the GL texture name, in the array form glGenTextures and
     * glDeleteTextures take.
     */
    private int mTextureDataHandle[];
    
    public FloatBuffer getTextureCoordBuffer()
    {
    	return mTextureCoordBuffer;
    }
    
    public int[] getTextureDataHandle()
    {
    	return mTextureDataHandle;
    }
    
    public void setTextureUniformHandle(final int textureUniformHandle)
    {
    	mTextureUniformHandle = textureUniformHandle;
    }
    
    public int getTextureUniformHandle()
    {
    	return mTextureUniformHandle;
    }
    
    public void setTextureCoordinateHandle(final int textureCoordinateHandle)
    {
    	mTextureCoordinateHandle = textureCoordinateHandle;
    }
    
    public int getTextureCoordinateHandle()
    {
    	return mTextureCoordinateHandle;
    }
    
    public void onDestroy()
    {
        if(mTextureCoordBuffer != null)
			mTextureCoordBuffer.clear();
        
        // Deletes the single texture name held in element 0.
        if(mTextureDataHandle != null)
        	GLES20.glDeleteTextures(1, mTextureDataHandle, 0);
    }
    
    public Texture(final Context activityContext, final int shaderProgramHandle, final int resourceID)
    {   
    	// Eight floats of four bytes give a 32-byte native-order direct buffer GL can read.
    	mTextureCoordBuffer = ByteBuffer.allocateDirect(TEXTURECOORDS.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    	mTextureCoordBuffer.put(TEXTURECOORDS).position(0);
        
        mTextureDataHandle = loadTexture(activityContext, resourceID);

        setTextureUniformHandle(GLES20.glGetUniformLocation(shaderProgramHandle, "u_Texture"));
        setTextureCoordinateHandle(GLES20.glGetAttribLocation(shaderProgramHandle, "a_TexCoordinate"));
    }
    
    private int[] loadTexture(final Context context, final int resourceID)
    {
    	// glGenTextures writes the new name into handle[0]; 0 there means no name was produced.
    	final int [] handle = new int[1];
    	 
        GLES20.glGenTextures(1, handle, 0);
        
        if (handle[0] != 0)
        {        	
            // Read in the resource
    		BitmapFactory.Options options = new BitmapFactory.Options();
			// Keeps the bitmap at its stored pixel size instead of scaling it for screen density.
			options.inScaled = false;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceID, options);
			
			// Bind to the texture in OpenGL
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, handle[0]);
			
			// Set filtering
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
			// Nearest filtering takes a single texel without mixing neighbours, keeping pixel
			// edges sharp; neither filter uses mipmaps, so only level 0 is uploaded.
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
			
			// set alpha mode, and record it as the last blend mode
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
			// Recording the mode lets Sprite's draw methods skip a redundant glBlendFunc for alpha
			// blending.
			GLGraphics.LastBlendMode = 1;
			GLES20.glEnable(GLES20.GL_BLEND);
			
			// convert to an RGBA byte buffer
			byte[] imageData;
			
			// Four bytes per pixel; a 10 by 10 bitmap needs 400 bytes.
			imageData = new byte[bitmap.getWidth() * bitmap.getHeight() * 4];

			// Have to do some bit shifting to convert the Alpha, Red, Green and Blue to R,G,B,A byte array format
			for (int y = 0; y < bitmap.getHeight(); y++)
			{
				for (int x = 0; x < bitmap.getWidth(); x++) 
				{
					// getPixel packs alpha, red, green, blue from the high byte down; 0x80FF4020
					// yields R 0xFF, G 0x40, B 0x20, A 0x80.
					int argb = bitmap.getPixel(x, y);
					// Pixel (3, 1) in a 10-pixel-wide bitmap starts at byte (10 * 1 + 3) * 4 = 52.
					imageData[(bitmap.getWidth() * y + x) * 4 + 0] = (byte) ((argb >> 16) & 0xff); // Red
					imageData[(bitmap.getWidth() * y + x) * 4 + 1] = (byte) ((argb >> 8) & 0xff); // Green
					imageData[(bitmap.getWidth() * y + x) * 4 + 2] = (byte) ((argb >> 0) & 0xff); // Blue
					imageData[(bitmap.getWidth() * y + x) * 4 + 3] = (byte) ((argb >> 24) & 0xff); // Alpha
				}
			}
			
			// Same size as imageData; the rewind makes glTexImage2D read from the first byte.
			ByteBuffer bBuffer = ByteBuffer.allocateDirect(bitmap.getWidth() * bitmap.getHeight() * 4);
			bBuffer.put(imageData).position(0);
			
			// texture to OpenGL
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, bitmap.getWidth(), bitmap.getHeight(), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bBuffer); 			
            // glTexImage2D has already copied the pixels into GL, so the bitmap's memory can be
            // released.
            bitmap.recycle();
        }
     
        // Reached when glGenTextures gave no name; the exception aborts the constructor.
        if (handle[0] == 0)                                            
        {                                                            
            ResourceHelper.logE("Error loading texture.");
            throw new RuntimeException("Error loading texture.");              
        }
        
        return handle;
    }
  
    public void draw()
    {    
        // Pass in the texture information 
        // Set the active texture unit to texture unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        
        // Bind the texture to this unit.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureDataHandle[0]);
                
        // Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.        
        GLES20.glUniform1i(mTextureUniformHandle, 0);
        
        // Rewinds in case the buffer position moved, so GL reads from the first coordinate.
        mTextureCoordBuffer.position(0);
        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, TEXTURE_COORD_SIZE, GLES20.GL_FLOAT, false, 0, mTextureCoordBuffer);
        // The attribute stays enabled until end is called.
        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
    }
    
    public void end()
    {
    	// Should be paired with draw().
    	GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
    }
}
