/*
 * Builds a square of four vertices spanning -10 to 10 on x and y, copies its coordinates and a
 * six-index triangle list into native-order direct buffers, and draws it with a caller's MVP
 * matrix. The constructor looks up the matrix, position and color locations in a shader program,
 * so that program must be linked before a Quad is made and current when draw runs. The public
 * color array is read at each draw, so callers set a tint on it before drawing.
 */
package com.galretix.graphics;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class Quad
{   
    public static final int VERTEX_COORD_SIZE = 3;
    /**
     * Bytes from one vertex to the next: three floats of four bytes each, so 12.
     */
    public static final int VERTEXSTRIDE = VERTEX_COORD_SIZE * 4;
    /**
     * Two triangles, 0-1-2 and 0-2-3, share the diagonal from vertex 0 to vertex 2 and together
     * cover the square.
     */
    public static final short[] DRAWORDER = { 0, 1, 2, 0, 2, 3 }; 
    
    private static final float[] VERTEXCOORDS = 
        {
            -10.0f,  10.0f, 0.0f,
            -10.0f, -10.0f, 0.0f,
             10.0f, -10.0f, 0.0f,
             10.0f,  10.0f, 0.0f
        };
    
    public final FloatBuffer vertexCoordBuffer; 
    private final ShortBuffer drawListBuffer;
    public float color[] = { 1.0f, 1.0f, 1.0f, 1.0f };
    
    private int mPositionHandle;
    private int mColorHandle;
    private int mMVPMatrixHandle;
    
    public Quad(final int shaderProgram)
    {
    	// Four bytes per float, so twelve coordinates need 48 bytes; a direct, native-order buffer
    	// lets GL read the memory as it is.
    	ByteBuffer bb = ByteBuffer.allocateDirect(VERTEXCOORDS.length * 4);
    	bb.order(ByteOrder.nativeOrder());
    	vertexCoordBuffer = bb.asFloatBuffer();
    	vertexCoordBuffer.put(VERTEXCOORDS);
        // Rewinds so GL reads from the first coordinate rather than from where put left the
        // position.
        vertexCoordBuffer.position(0);
        
        // Two bytes per short, so six indices need 12 bytes.
        ByteBuffer dlb = ByteBuffer.allocateDirect(DRAWORDER.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        drawListBuffer = dlb.asShortBuffer();
        drawListBuffer.put(DRAWORDER);
        drawListBuffer.position(0);
        
        // These need to be pulled from the shader.
        mMVPMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "u_MVPMatrix");
        mPositionHandle = GLES20.glGetAttribLocation(shaderProgram, "a_Position");
        mColorHandle = GLES20.glGetUniformLocation(shaderProgram, "vColor");
    }
    
    public void resetColor()
    {
        // Restores opaque white in all four RGBA channels, clearing any tint or alpha a caller
        // left behind.
        color[3] = color[2] = color[1] = color[0] = 1.0f;
    }
    
    public void onDestroy()
    {
    }
    
    public void draw(final float[] mvpMatrix)
    {
        // The attribute is enabled and pointed at the buffer, and both uniforms are set, before
        // the draw call; disabling it afterwards keeps it from leaking into later draws that do
        // not use it.
        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, VERTEX_COORD_SIZE, GLES20.GL_FLOAT, false, VERTEXSTRIDE, vertexCoordBuffer);
        GLES20.glUniform4fv(mColorHandle, 1, color, 0);
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
        // Six indices draw both triangles from the index buffer.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, DRAWORDER.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
    }
}
