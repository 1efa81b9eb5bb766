/*
 * A layout that holds the GL surface view and an optional cover image shown over it. showImage
 * adds the image, and finishCover queues the image's delayed removal and creates the GL view if
 * there is none. onConfigChosen replaces the GL view once a config with a different surface format
 * is reported. Showing and hiding the cover go through a replaceable provider, and pause and
 * resume are passed to the GL view when it exists.
 */
package com.welletec.android.library;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

//----------------------------------------------------------------------------
public final class CoverView extends RelativeLayout{
	ImageView cover;
	private FatGLSurfaceView glView;
	/**
	 * Count of hide requests, passed to each ViewRemovalTask with the value it has when the task
	 * is queued.
	 */
	int hideRequests = 0;
	private EglConfigSpec glConfig;
	private CoverScreenProvider provider = new DefaultCoverScreenProvider();
	//------------------------------------------------------------------------
	public CoverView		()										{super(Gateway.getActivity());}
	//------------------------------------------------------------------------
	private void createGLView()
	{
		boolean UseDefaults = (glConfig == null);
		EglConfigSpec configSpec = UseDefaults ? new EglConfigSpec() : glConfig;
		Log.i("GameCore", "Creating GLView with attributes" + configSpec);
		
		glView = new FatGLSurfaceView(Gateway.getActivity(), configSpec, UseDefaults);
		// Index 0 puts the GL view beneath any cover image already added.
		addView(glView, 0);
	}
	public final void hideCover(){
		Log.i("RunLevel", "hideCover");
        if(provider!=null) provider.hide(this);
	}
	public final void onConfigChosen(int requestedFormat, EglConfigSpec chosenConfig)
	{
		Log.i("Framework", "Chosen EGL config uses SurfaceFormat " + chosenConfig.chooseSurfaceFormat() + " instead of " +requestedFormat);
		glConfig = chosenConfig;
		removeView(glView);
		glView=null;
		// The GL view is rebuilt with the chosen config only while rendering is active; otherwise
		// the next finishCover creates it, because glView is now null.
		if (Gateway.getActivity().renderingActive) createGLView();
	}
	public final void setProvider(CoverScreenProvider provider){
		this.provider=provider;
	}
	public final void showImage(String asset){
		FatAppActivity activity=Gateway.getActivity();
		cover=new ImageView(activity);
		
		try{
			InputStream is=activity.getAssets().open(asset);
			Bitmap bitmap=BitmapFactory.decodeStream(is);
			is.close();
			cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
			cover.setBackgroundColor(Color.BLACK);
			cover.setImageBitmap(bitmap);		
			addView(cover, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));			
		}catch(IOException e){
			e.printStackTrace();
		}
	}
	public final void finishCover(){
		if(cover!=null){
			// The removal runs 3000 ms later and carries the hideRequests count as it stands now.
			Gateway.queueDelayedEvent(new ViewRemovalTask(this, hideRequests), 3000);
		}
		if (glView == null)	createGLView();
	}
	public final void showCover(String coverName){
		Log.i("RunLevel","showCover");
		// The provider is only asked while no cover image exists.
		if(cover==null && provider!=null){
			provider.show(this,coverName);
        }
	}
	public final void resumeRendering(){
		Log.i("RunLevel","resumeRendering");
		if(glView!=null) glView.onResume();
	}
	public final void pauseRendering(){
		Log.i("RunLevel","pauseRendering");
		if(glView!=null) glView.onPause();
	}
	public final void addHideRequest(){hideRequests++;}
	final void clearCover(){cover=null;}
}
