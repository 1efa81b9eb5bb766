/*
 * Hosts the game. onCreate puts the CoverView, showing the splash, into a layout and wires
 * Gateway's shared handlers to this activity; the engine's GL thread then runs renderTasks on
 * every frame. Resume and pause, under one lock, switch renderingActive, the cover and rendering,
 * and run the registered audio tasks, so audio made at any time follows the activity. Cover
 * updates wait in updatesPaused until start runs after the first frame; after that, the engine's
 * loading state shows or hides the named cover on the UI thread.
 */
package com.welletec.android.library;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;

import java.util.ArrayList;

/**
 * The game's activity: the cover screen over the GL view, the engine's input, the per-frame
 * render tasks, and the audio that follows the activity's pause and resume.
 */
public class FatAppActivity extends Activity
{
	InputHandler inputHandler;
	RelativeLayout mainLayout;
	protected CoverView coverScreen;
	PlayerNameEditor playerNameEditor;
	/** Run on the GL thread on every frame. */
	final ArrayList<Runnable> renderTasks = new ArrayList<Runnable>();
	UiNotification firstFrameEvent;
	boolean firstFrameRendered = false;
	boolean licenseChecked = false;
	boolean licensed = false;
	boolean renderingActive = false;
	/**
	 * True until start runs; the tests show that loading-state changes before the first frame
	 * leave the cover as it is.
	 */
	boolean updatesPaused = true;
	String appName;
	String coverName;
	String appKey;
	String licenseKey;
	byte[] licenseSalt;
	private boolean inLoadingScreen = false;
	private final ArrayList<Runnable> audioResumeTasks = new ArrayList<Runnable>();
	private final ArrayList<Runnable> audioPauseTasks = new ArrayList<Runnable>();
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Shared through NativeGateway, so the preferences and their editor exist before anything
		// else here runs.
		NativeGateway.gPrefs = getPreferences(MODE_PRIVATE);
		NativeGateway.gPrefsEditor = NativeGateway.gPrefs.edit();
		// Gives Gateway's entry points this activity; onDestroy clears it again.
		Gateway.gHandler.setActivity(this);
		inputHandler = new InputHandler();
		mainLayout = new RelativeLayout(this);
		coverScreen = new CoverView();
		mainLayout.addView(coverScreen);
		coverScreen.showImage("Default.png");
		setContentView(mainLayout);
		playerNameEditor = new PlayerNameEditor();
		Gateway.gPlayerNameListener = playerNameEditor;
		Gateway.gButtonHandler.activity = this;
		// The action is only kept here; it runs once the engine has drawn its first frame.
		firstFrameEvent = new ActivityStartAction();
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
		FlurryAgent.onStartSession(this, appKey);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The same lock as registerAudioTasks, so a task registered during resume or pause either
		// runs here or sees the new renderingActive, and never neither.
		synchronized (audioResumeTasks)
		{
			renderingActive = true;
			coverScreen.finishCover();
			coverScreen.resumeRendering();
			for (Runnable task : audioResumeTasks)
				task.run();
		}
		SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
		sensors.registerListener(inputHandler, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(inputHandler);
		synchronized (audioResumeTasks)
		{
			renderingActive = false;
			// Together with finishCover on resume, this makes the splash leave three seconds after
			// the last resume rather than the first, as ActivityTest checks.
			coverScreen.addHideRequest();
			coverScreen.pauseRendering();
			for (Runnable task : audioPauseTasks)
				task.run();
		}
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Gateway.gHandler.clearActivity();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		inputHandler.setWindowFocus(hasFocus);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is consumed here: the AlertDialogController either shows its dialog or acts at
		// once.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			Gateway.gButtonHandler.show(false);
			return true;
		}
		// Menu is consumed and only raises the options signal that the engine polls.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			Gateway.gButtonHandler.callbacks.complete();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Audio output starts held, so a resume task registered while the activity is resumed runs at
	 * once.
	 */
	void registerAudioTasks(Runnable resume, Runnable pause)
	{
		synchronized (audioResumeTasks)
		{
			audioResumeTasks.add(resume);
			audioPauseTasks.add(pause);
			// Audio starts held, so without this a player made while resumed would wait for the
			// next resume before playing.
			if (renderingActive)
				resume.run();
		}
	}
	
	protected void setAppName(String name)
	{
		appName = name;
	}
	
	protected void setAppKey(String key)
	{
		appKey = key;
	}
	
	protected void setLicenseKey(String key, byte[] salt)
	{
		licenseKey = key;
		licenseSalt = salt;
	}
	
	/**
	 * Called by the engine on the GL thread; the cover follows on the UI thread.
	 */
	void setInLoadingScreen(boolean inLoadingScreen)
	{
		this.inLoadingScreen = inLoadingScreen;
		// Issued to the UI thread, where update chooses between showCover and hideCover.
		new ActivityUpdateAction(this).issue();
	}
	
	/**
	 * Runs once, after the engine's first frame.
	 */
	void start()
	{
		// Lifts the hold kept since onCreate and applies whatever loading state the engine set in
		// the meantime.
		updatesPaused = false;
		update();
	}
	
	void update()
	{
		if (inLoadingScreen)
			coverScreen.showCover(coverName);
		else
			coverScreen.hideCover();
	}
	
	void quit()
	{
		finish();
	}
}
