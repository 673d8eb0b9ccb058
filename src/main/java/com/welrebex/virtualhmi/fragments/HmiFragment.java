package com.welrebex.virtualhmi.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.welrebex.virtualhmi.Hmi;
import com.welrebex.virtualhmi.HmiContext;
import com.welrebex.virtualhmi.MainActivity;
import com.welrebex.virtualhmi.e.device.HmiConnector;

/**
 * Owns the HmiContext with its connector and display, and pauses, resumes and stops its receive
 * thread from lifecycle callbacks.
 */
public class HmiFragment extends Fragment {
	
	public HmiContext hmi = new HmiContext();
	
	public HmiFragment() {
		this.hmi.connection = new HmiConnector();
		this.hmi.display = new Hmi.DisplayController(this.hmi);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		this.hmi.activity = (MainActivity)activity;
		
		// On a later attach, an existing receive thread is handed the new activity.
		if(this.hmi.rxThread != null)
			this.hmi.rxThread.attach(this.hmi.activity);
	}
	
	@Override
	public void f(Bundle savedInstanceState) {
		super.f(savedInstanceState);
		
		b(true);
	}
	
	@Override
	public void h(Bundle savedInstanceState) {
		super.h(savedInstanceState);
		
		// The other fragments read mainActivity.hmi, and this is where it is set.
		this.hmi.activity.hmi = this.hmi;
	}
	
	@Override
	public void n() {
		super.n();
		
		this.hmi.resumeThread();
	}
	
	@Override
	public void o() {
		super.o();
		
		this.hmi.pauseThread();
	}
	
	@Override
	public void p() {
		super.p();
		
		this.hmi.pauseThread();
	}
	
	@Override
	public void r() {
		this.hmi.stopThread();
		
		super.r();
	}
	
	@Override
	public void t() {
		super.t();
	}

}
