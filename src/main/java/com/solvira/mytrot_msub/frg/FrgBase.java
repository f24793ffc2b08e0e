/*
 * Abstract fragment base that builds its view once in onCreate and returns that same view from
 * every onCreateView. onCreate runs setView, setDisplaySize, getAdSize, findView, init and
 * configureListener in that order. Subclasses inflate their layout into mBase through
 * setView(int), and findViewById searches mBase. onAttach stores the context and activity, which
 * getContext and getMyActivity return ahead of the fragment's own.
 */
package com.solvira.mytrot_msub.frg;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.media.session.MediaSessionCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import com.solvira.mytrot_msub.util.AdFullManager;
import com.google.android.gms.ads.AdSize;

public abstract class FrgBase extends Fragment {

	/**
	 * Root view inflated by setView(int); onCreateView hands back this same instance each time,
	 * and findViewById searches it.
	 */
	public View mBase									= null;
	/**
	 * Display size in raw pixels: index 0 is the width and index 1 is the height.
	 */
	public int[] mDeviceSize								= null;
	public AdFullManager _adFullManager					= null;
	public Context mContext								= null;
	public Activity mActivity							= null;
	public AdSize _adSize								= null;

	/********************************************************************************************
	 * abstract Method - 하위 클래스의 multiple activity 에서 반드시 구현되어야 함
	 ********************************************************************************************/
	
	public abstract void findView();
	
	public abstract void init();
	
	public abstract void configureListener();

	public abstract void setView();

	public void refresh() {
	}

	
	/********************************************************************************************
	 * Override of classes in Activity
	 ********************************************************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);			
	
		// setView must run first because findView reads mBase; an exception in any step skips all
		// later steps and is only printed.
		try{			
			setView();
			setDisplaySize();
			getAdSize();
			findView();
			init();
			configureListener();
		}
		catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mBase outlives each view hierarchy, so it may still sit in an earlier container;
		// removing all views of that parent detaches it so it can be attached again.
		ViewGroup parent = (ViewGroup) mBase.getParent();
		if (parent != null) {
			parent.removeAllViews();
		}
		
		return mBase;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		try {
			// Stored before super.onAttach, so getContext returns this value from here on.
			this.mContext = context;

			if (context instanceof Activity) {
				this.mActivity = (Activity) context;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onAttach(context);
	}

	public final AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float widthPixels = outMetrics.widthPixels;
		float density = outMetrics.density;

		// Width in dp: for example, 1080 pixels at density 2.75 gives 392, which sets the width of
		// the adaptive banner.
		int adWidth = (int) (widthPixels / density);
		return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(getActivity(), adWidth);
	}

	public AdSize getAdSizeInfo() {
		// Computed on the first call only; later calls return the cached size.
		if (_adSize == null) {
			_adSize = getAdSize();
		}
		return _adSize;
	}

	/**
	 * hijacking
	 */
	@Override
	public Context getContext() {
		// Prefers the context stored in onAttach, then the stored activity, then the fragment's
		// activity, which is null when detached.
		if (mContext != null) {
			return mContext;
		} else if (mActivity != null) {
			return mActivity;
		} else {
			return super.getActivity();
		}
	}
	
	/**
	 * 기기 사이즈 세팅
	 */
	public void setDisplaySize() {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(dm);
		
		mDeviceSize = new int[2];
		mDeviceSize[0] = dm.widthPixels;
		mDeviceSize[1] = dm.heightPixels;
	}
	
	public void setView(int resourceId){
		mBase = MediaSessionCompat.inflate(getActivity(), resourceId, null);
	}
	
	public View findViewById(int resourceId){
		try {
			if (mBase == null)
				return null;

			return mBase.findViewById(resourceId);
		}catch (Exception e){
			e.printStackTrace();
		}

		return null;
	}

	public Activity getMyActivity(){
		if (mActivity != null)
			return mActivity;

		return super.getActivity();
	}
}
