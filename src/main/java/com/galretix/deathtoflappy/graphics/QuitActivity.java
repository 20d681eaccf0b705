/*
 * Ends the hosting activity with a result of RESULT_OK. CreateQuitThread posts a QuitActivity to
 * the activity's UI thread with runOnUiThread, so it can be called from a thread other than the UI
 * thread.
 */
package com.galretix.deathtoflappy.graphics;

import android.app.Activity;

public class QuitActivity implements Runnable
{
	protected GraphicsActivity activity;

	//-----------------------------------------------------------------------------------
	// CreateQuitThread
	//-----------------------------------------------------------------------------------
	public static void CreateQuitThread(final GraphicsActivity activity)
	{
		activity.runOnUiThread(new QuitActivity(activity));
	}
	
	//-----------------------------------------------------------------------------------
	// Constructor
	//-----------------------------------------------------------------------------------
	public QuitActivity(final GraphicsActivity activity)
	{
		this.activity = activity;
	}
	
	//-----------------------------------------------------------------------------------
	// run
	//-----------------------------------------------------------------------------------
	@Override
	public void run()
	{
		// The result is set before finish so that it is the result the activity finishes with.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
