package com.galretix.graphics.text;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.opengl.GLES20;

import com.galretix.common.ResourceHelper;
import com.galretix.deathtoflappy.R;
import com.galretix.graphics.GLGraphics;
import com.galretix.graphics.Shader;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Bitmap font for GL. load() renders the printable ASCII characters (32 to 126) of an asset font
 * into one texture atlas; draw() puts each character of a string on its own textured quad, using
 * the sprite shaders and the matrix handed to begin().
 */
public class GLText
{
	private static final int CHAR_START = 32;
	private static final int CHAR_END = 126;
	private static final int CHAR_CNT = CHAR_END - CHAR_START + 1;
	/**
	 * Drawn in place of any character outside CHAR_START..CHAR_END.
	 */
	private static final int CHAR_UNKNOWN = '?' - CHAR_START;

	/**
	 * Same two triangles as Quad, over the corners top-left, bottom-left, bottom-right, top-right.
	 */
	private static final short[] DRAWORDER = { 0, 1, 2, 0, 2, 3 };

	private final AssetManager assets;

	private int shaderProgram;
	private int positionHandle;
	private int texCoordHandle;
	private int mvpMatrixHandle;
	private int colorHandle;
	private int textureUniformHandle;
	private final int[] textureHandle = new int[1];

	private final TextureRegion[] charRegion = new TextureRegion[CHAR_CNT];
	private final float[] charWidth = new float[CHAR_CNT];
	private float cellWidth;
	private float cellHeight;

	private final float[] color = { 1.0f, 1.0f, 1.0f, 1.0f };
	private float[] mvpMatrix;

	private final float[] vertices = new float[4 * 3];
	private final float[] texCoords = new float[4 * 2];
	private final FloatBuffer vertexBuffer;
	private final FloatBuffer texCoordBuffer;
	private final ShortBuffer drawListBuffer;

	//-----------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------

	public GLText(final AssetManager assets)
	{
		this.assets = assets;

		vertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		texCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		drawListBuffer = ByteBuffer.allocateDirect(DRAWORDER.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
		drawListBuffer.put(DRAWORDER).position(0);
	}

	//-----------------------------------------------------------------------------------
	// load
	//-----------------------------------------------------------------------------------

	/**
	 * Builds the shader program and the glyph atlas; must run on the GL thread. Every character
	 * gets a cell of the widest character's width plus padX on each side, and the font's height
	 * plus padY above and below.
	 */
	public void load(final String file, final int size, final int padX, final int padY)
	{
		loadProgram();

		Typeface typeface = Typeface.createFromAsset(assets, file);

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(size);
		paint.setColor(0xffffffff);
		paint.setTypeface(typeface);

		Paint.FontMetrics fm = paint.getFontMetrics();
		int fontHeight = Math.max(size, (int)Math.ceil(fm.descent - fm.ascent));

		float maxWidth = 0.0f;

		for(int i = 0; i < CHAR_CNT; i++)
		{
			charWidth[i] = paint.measureText(String.valueOf((char)(CHAR_START + i)));
			maxWidth = Math.max(maxWidth, charWidth[i]);
		}

		int cellW = (int)Math.ceil(maxWidth) + 2 * padX;
		int cellH = fontHeight + 2 * padY;
		cellWidth = cellW;
		cellHeight = cellH;

		// Smallest power-of-two square that holds every cell.
		int texSize = 32;

		while((texSize / cellW) * (texSize / cellH) < CHAR_CNT)
			texSize *= 2;

		Bitmap bitmap = Bitmap.createBitmap(texSize, texSize, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int cellX = 0;
		int cellY = 0;

		for(int i = 0; i < CHAR_CNT; i++)
		{
			if(cellX + cellW > texSize)
			{
				cellX = 0;
				cellY += cellH;
			}

			// The baseline sits -ascent below the cell's top padding.
			canvas.drawText(String.valueOf((char)(CHAR_START + i)), cellX + padX, cellY + padY - fm.ascent, paint);
			charRegion[i] = new TextureRegion(texSize, texSize, cellX, cellY, cellW, cellH);
			cellX += cellW;
		}

		uploadTexture(bitmap);
		bitmap.recycle();
	}

	/**
	 * Shader only takes a Context to read its source, so a wrapper serves the raw resources
	 * through this AssetManager.
	 */
	private void loadProgram()
	{
		final Resources resources = new Resources(assets, null, null);
		Context context = new ContextWrapper(null)
		{
			@Override
			public Resources getResources()
			{
				return resources;
			}
		};

		Shader shaderVertex = new Shader(context, R.raw.sprite_vertex, GLES20.GL_VERTEX_SHADER);
		Shader shaderFragment = new Shader(context, R.raw.sprite_fragment, GLES20.GL_FRAGMENT_SHADER);

		shaderProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(shaderProgram, shaderVertex.getShaderHandle());
		GLES20.glAttachShader(shaderProgram, shaderFragment.getShaderHandle());
		GLES20.glLinkProgram(shaderProgram);

		positionHandle = GLES20.glGetAttribLocation(shaderProgram, "a_Position");
		texCoordHandle = GLES20.glGetAttribLocation(shaderProgram, "a_TexCoordinate");
		mvpMatrixHandle = GLES20.glGetUniformLocation(shaderProgram, "u_MVPMatrix");
		colorHandle = GLES20.glGetUniformLocation(shaderProgram, "vColor");
		textureUniformHandle = GLES20.glGetUniformLocation(shaderProgram, "u_Texture");
	}

	/**
	 * Same RGBA conversion and upload as Texture, with linear filtering since text is scaled.
	 */
	private void uploadTexture(final Bitmap bitmap)
	{
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

		byte[] imageData = new byte[width * height * 4];

		for(int i = 0; i < pixels.length; i++)
		{
			imageData[i * 4 + 0] = (byte)((pixels[i] >> 16) & 0xff); // Red
			imageData[i * 4 + 1] = (byte)((pixels[i] >> 8) & 0xff); // Green
			imageData[i * 4 + 2] = (byte)(pixels[i] & 0xff); // Blue
			imageData[i * 4 + 3] = (byte)((pixels[i] >> 24) & 0xff); // Alpha
		}

		ByteBuffer bBuffer = ByteBuffer.allocateDirect(imageData.length);
		bBuffer.put(imageData).position(0);

		GLES20.glGenTextures(1, textureHandle, 0);

		if(textureHandle[0] == 0)
		{
			ResourceHelper.logE("Error loading font texture.");
			throw new RuntimeException("Error loading font texture.");
		}

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bBuffer);
	}

	//-----------------------------------------------------------------------------------
	// Drawing
	//-----------------------------------------------------------------------------------

	/**
	 * Keeps the colour and the matrix array itself, not a copy, so each draw() uses whatever the
	 * array holds at that moment.
	 */
	public void begin(final float red, final float green, final float blue, final float alpha, final float[] mvp)
	{
		color[0] = red;
		color[1] = green;
		color[2] = blue;
		color[3] = alpha;
		mvpMatrix = mvp;
	}

	/**
	 * Draws text left to right from (x, y), in font pixels before the matrix. (x, y) is the top
	 * left corner of the first cell; model +y points down the screen, so cells grow toward +y.
	 */
	public void draw(final String text, final float x, final float y, final float z)
	{
		// Alpha blending, shared with Sprite through LastBlendMode.
		if(GLGraphics.LastBlendMode != 1)
		{
			GLGraphics.LastBlendMode = 1;
			GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);
		}

		GLES20.glUseProgram(shaderProgram);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandle[0]);
		GLES20.glUniform1i(textureUniformHandle, 0);
		GLES20.glUniform4fv(colorHandle, 1, color, 0);
		GLES20.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0);
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(texCoordHandle);

		float left = x;

		for(int i = 0; i < text.length(); i++)
		{
			int c = text.charAt(i) - CHAR_START;

			if(c < 0 || c >= CHAR_CNT)
				c = CHAR_UNKNOWN;

			TextureRegion rgn = charRegion[c];
			float right = left + cellWidth;
			float bottom = y + cellHeight;

			setCorner(0, left, y, z, rgn.u1, rgn.v1);
			setCorner(1, left, bottom, z, rgn.u1, rgn.v2);
			setCorner(2, right, bottom, z, rgn.u2, rgn.v2);
			setCorner(3, right, y, z, rgn.u2, rgn.v1);

			vertexBuffer.put(vertices).position(0);
			texCoordBuffer.put(texCoords).position(0);
			GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
			GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, DRAWORDER.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

			left += charWidth[c];
		}
	}

	private void setCorner(final int corner, final float x, final float y, final float z, final float u, final float v)
	{
		vertices[corner * 3 + 0] = x;
		vertices[corner * 3 + 1] = y;
		vertices[corner * 3 + 2] = z;
		texCoords[corner * 2 + 0] = u;
		texCoords[corner * 2 + 1] = v;
	}

	/**
	 * Closes the batch begun by begin(); pairs with the arrays enabled in draw().
	 */
	public void end()
	{
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(texCoordHandle);
	}
}
