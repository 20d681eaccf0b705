/*
 * Builds model-view-projection matrices for 2D sprites with android.opengl.Matrix. The view and
 * projection arrays are static and shared by every instance, so CalcViewMatrix and
 * CalcOrthoProjMatrix must run before any MVP result means anything; until then they hold zeros.
 * Each instance keeps a position, rotation and scale, and each calc method rebuilds that
 * instance's own model and MVP arrays from them. Positions are in a 540 by 960 design space
 * centred on 270, 480 and scaled to the surface by GraphicsRenderer.SCALE_FTR, while
 * calcOrthoMVPABS centres on GraphicsRenderer.WIDTH and HEIGHT and leaves position unscaled.
 */
package com.galretix.graphics;

import android.opengl.Matrix;

import com.galretix.deathtoflappy.graphics.GraphicsRenderer;

public class MVPMatrix
{
    /**
     * A 4x4 matrix in the flat column-major layout android.opengl.Matrix uses.
     */
    public static final int     MATRIX_SIZE = 16;

    /**
     * The design size that calcOrthoMVP centres on (270, 480 is the middle).
     */
    public static final float   SCREEN_COORD_WIDTH = 540.0f;
    public static final float   SCREEN_COORD_HEIGHT = 960.0f;

    private float       mX;
    private float       mY;
    private float       mZ;
    private float       mRotX;
    private float       mRotY;
    private float       mRotZ;
    /**
     * The uniform scale, applied whenever any one of mSX, mSY or mSZ is zero.
     */
    private float       mScaler;

    /**
     * Per-axis scale, applied only when all three are non-zero.
     */
    private float       mSX;
    private float       mSY;
    private float       mSZ;

    /**
     * Public and overwritten by each calc call, so a caller holding the array sees it change.
     */
    public float[]      mModelMatrix = new float[MATRIX_SIZE];
    public float[]      mMVPMatrix = new float[MATRIX_SIZE];

    /**
     * Shared by all instances; CalcViewMatrix writes it in place.
     */
    public final static float[]  mViewMatrix = new float[MATRIX_SIZE];

    public final static float[]  mProjMatrix = new float[MATRIX_SIZE];

    public MVPMatrix()
    {
        this.mScaler = 1.0f;
        this.mSX = 0.0f;
        this.mSY = 0.0f;
        this.mSZ = 0.0f;
    }

    public static float[] CalcViewMatrix()
    {
        float   eyeX    = 0.0f;
        float   eyeY    = 0.0f;
        // The camera sits one unit back on the Z axis, looking at the origin with +Y up.
        float   eyeZ    = -1.0f;
        float   lookX   = 0.0f;
        float   lookY   = 0.0f;
        float   lookZ   = 0.0f;
        float   upX     = 0.0f;
        float   upY     = 1.0f;
        float   upZ     = 0.0f;

        // Set the view matrix. This matrix can be said to represent the camera position.
        // NOTE: In OpenGL 1, a ModelView matrix is used, which is a combination of a model and
        // view matrix. In OpenGL 2, we can keep track of these matrices separately if we choose.
        Matrix.setLookAtM(mViewMatrix, 0, eyeX, eyeY, eyeZ, lookX, lookY, lookZ, upX, upY, upZ);

        return mViewMatrix;
    }

    public static float[] CalcOrthoProjMatrix(int width, int height)
    {
        // A surface 1080 wide spans 540 to each side of 0, which puts the origin at the screen
        // centre.
        float   r = width / 2.0f;
        float   l = -width / 2.0f;
        float   b = -height / 2.0f;
        float   t = height / 2.0f;
        float   n = 1.0f;
        float   f = 100.0f;

        // Orthographic projection centered on the screen, with both axes flipped.
        Matrix.orthoM(mProjMatrix, 0, r, l, t, b, n, f);

        return mProjMatrix;
    }

    /**
     * Builds only the model matrix, without applying SCALE_FTR to the scale; pass the result to
     * calcOrthoMVP(float[]) for a full MVP.
     */
    public float[] calcModel()
    {
        // Design coordinates are made relative to the centre: 270, 480 maps to 0, 0, and an x of
        // 540 lands 270 design units from it before scaling.
        float x = this.mX - 270.0f;
        float y = this.mY - 480.0f;

        // Set a matrix to the identity matrix
        Matrix.setIdentityM(this.mModelMatrix, 0);

        // Position the model...
        Matrix.translateM(this.mModelMatrix, 0, (x * GraphicsRenderer.SCALE_FTR), (y * GraphicsRenderer.SCALE_FTR), 0);

        // Per-axis scale wins only when all three components are set; otherwise the uniform scaler
        // is used.
        if(this.mSX != 0.0f && this.mSY != 0.0f && this.mSZ != 0.0f)
            Matrix.scaleM(this.mModelMatrix, 0, mSX, mSY, mSZ);
        else
            Matrix.scaleM(this.mModelMatrix, 0, mScaler, mScaler, mScaler);

        // If we want to rotate it.
        Matrix.rotateM(this.mModelMatrix, 0, mRotX, 1.0f, 0.0f, 0.0f);
        // Each rotateM post-multiplies, so vertices are turned about Z first, then Y, then X,
        // after scaling and before translation.
        Matrix.rotateM(this.mModelMatrix, 0, mRotY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(this.mModelMatrix, 0, mRotZ, 0.0f, 0.0f, 1.0f);

        return this.mModelMatrix;
    }

    /**
     * Forms projection times view times model, in that order, from the shared static matrices.
     */
    public float[] calcOrthoMVP(float[] modelMat)
    {
        // Calculate the projection and view transformation
        Matrix.multiplyMM(this.mMVPMatrix, 0, mViewMatrix, 0, modelMat, 0);
        Matrix.multiplyMM(this.mMVPMatrix, 0, mProjMatrix, 0, this.mMVPMatrix, 0);

        return this.mMVPMatrix;
    }

    /**
     * Unlike calcOrthoMVP, the position is in surface units relative to the WIDTH and HEIGHT
     * centre and is not scaled; only the x and y scale are multiplied by SCALE_FTR.
     */
    public float[] calcOrthoMVPABS()
    {
        float x = this.mX - (GraphicsRenderer.WIDTH / 2.0f);
        float y = this.mY - (GraphicsRenderer.HEIGHT / 2.0f);

        // Set a matrix to the identity matrix
        Matrix.setIdentityM(this.mModelMatrix, 0);

        // Position the model...
        Matrix.translateM(this.mModelMatrix, 0, x, y, 0);

        if(this.mSX != 0.0f && this.mSY != 0.0f && this.mSZ != 0.0f)
            Matrix.scaleM(this.mModelMatrix, 0, (mSX * GraphicsRenderer.SCALE_FTR), (mSY * GraphicsRenderer.SCALE_FTR), mSZ);
        else
            Matrix.scaleM(this.mModelMatrix, 0, (mScaler * GraphicsRenderer.SCALE_FTR), (mScaler * GraphicsRenderer.SCALE_FTR), mScaler);

        // If we want to rotate it.
        Matrix.rotateM(this.mModelMatrix, 0, mRotX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mModelMatrix, 0, mRotY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(this.mModelMatrix, 0, mRotZ, 0.0f, 0.0f, 1.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(this.mMVPMatrix, 0, mViewMatrix, 0, this.mModelMatrix, 0);
        Matrix.multiplyMM(this.mMVPMatrix, 0, mProjMatrix, 0, this.mMVPMatrix, 0);

        return this.mMVPMatrix;
    }

    /**
     * Same model build as calcModel, but the x and y scale are also multiplied by SCALE_FTR, and
     * the full MVP is formed in one call.
     */
    public float[] calcOrthoMVP()
    {
        float x = this.mX - 270.0f;
        float y = this.mY - 480.0f;

        // Set a matrix to the identity matrix
        Matrix.setIdentityM(this.mModelMatrix, 0);

        // Position the model...
        Matrix.translateM(this.mModelMatrix, 0, (x * GraphicsRenderer.SCALE_FTR), (y * GraphicsRenderer.SCALE_FTR), 0);

        if(this.mSX != 0.0f && this.mSY != 0.0f && this.mSZ != 0.0f)
            Matrix.scaleM(this.mModelMatrix, 0, (mSX * GraphicsRenderer.SCALE_FTR), (mSY * GraphicsRenderer.SCALE_FTR), mSZ);
        else
            Matrix.scaleM(this.mModelMatrix, 0, (mScaler * GraphicsRenderer.SCALE_FTR), (mScaler * GraphicsRenderer.SCALE_FTR), mScaler);

        // If we want to rotate it.
        Matrix.rotateM(this.mModelMatrix, 0, mRotX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mModelMatrix, 0, mRotY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(this.mModelMatrix, 0, mRotZ, 0.0f, 0.0f, 1.0f);

        // Calculate the projection and view transformation
        Matrix.multiplyMM(this.mMVPMatrix, 0, mViewMatrix, 0, this.mModelMatrix, 0);
        Matrix.multiplyMM(this.mMVPMatrix, 0, mProjMatrix, 0, this.mMVPMatrix, 0);

        return this.mMVPMatrix;
    }

    public float getX() {
        return mX;
    }

    public void setX(float mX) {
        this.mX = mX;
    }

    public float getY() {
        return mY;
    }

    public void setY(float mY) {
        this.mY = mY;
    }

    public float getZ() {
        return mZ;
    }

    public void setZ(float mZ) {
        this.mZ = mZ;
    }

    public float getRotX() {
        return mRotX;
    }

    public void setRotX(float mRotX) {
        this.mRotX = mRotX;
    }

    public float getRotY() {
        return mRotY;
    }

    public void setRotY(float mRotY) {
        this.mRotY = mRotY;
    }

    public float getRotZ() {
        return mRotZ;
    }

    public void setRotZ(float mRotZ) {
        this.mRotZ = mRotZ;
    }

    public float getScaler() {
        return mScaler;
    }

    /**
     * Zeroing the per-axis values first makes the uniform value the one applied, since any zero
     * component falls back to mScaler.
     */
    public void setScaler(float mScaler) {
        this.setScaler(0.0f, 0.0f, 0.0f);
        this.mScaler = mScaler;
    }

    /**
     * Takes effect only when all three values are non-zero; setting any one to 0 returns to the
     * uniform scaler.
     */
    public void setScaler(float x, float y, float z)
    {
        this.mSX = x;
        this.mSY = y;
        this.mSZ = z;
    }

    /**
     * Returns the live array last written by a calc method.
     */
    public float[] getMVPMatrix() {
        return mMVPMatrix;
    }

    /**
     * For matrices built outside this class: scales x and y by SCALE_FTR and leaves z as given.
     */
    public static void scaleM(float[] m, int mOffset, float x, float y, float z)
    {
        Matrix.scaleM(m, mOffset, (x * GraphicsRenderer.SCALE_FTR), (y * GraphicsRenderer.SCALE_FTR), z);
    }

    public static void translateM(float[] m, int mOffset, float x, float y, float z)
    {
        Matrix.translateM(m, mOffset, (x * GraphicsRenderer.SCALE_FTR), (y * GraphicsRenderer.SCALE_FTR), z);
    }
}
