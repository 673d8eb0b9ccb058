/*
 * A fragment with no view that owns the HmiContext, built once in the constructor with a new
 * connector and display controller. setRetainInstance(true) keeps this instance, and so the
 * context and its thread, across activity recreation. onAttach points the context at the new
 * activity, and onActivityCreated publishes the context to that activity.
 */
package com.welrebex.virtualhmi.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welrebex.virtualhmi.Hmi.DisplayController;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.e.device.HmiConnector;

public class HmiFragment extends Fragment {
	
	public HmiContext hmi = new HmiContext();
	
	public HmiFragment() {
		this.hmi.connection = new HmiConnector();
		this.hmi.display = new DisplayController(this.hmi);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.hmi.activity = (MainActivity)activity;
		
		// rxThread is null until a thread has been started; after recreation, the running thread
		// is given the new activity.
		if(this.hmi.rxThread != null)
			this.hmi.rxThread.setActivity(this.hmi.activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setRetainInstance(true);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		this.hmi.activity.hmi = this.hmi;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Resume restarts the thread, pause and stop pause it, and destroy stops it.
		this.hmi.resumeThread();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		this.hmi.pauseThread();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		this.hmi.pauseThread();
	}
	
	@Override
	public void onDestroy() {
		// Stops the thread before the base class tears the fragment down.
		this.hmi.stopThread();
		
		super.onDestroy();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
	}

}
