/*
 * A frame layout that watches touches on their way down to its children and reports single taps to
 * a stored listener. Each event first passes through the gesture detector during interception.
 * When the detector reports a tap, the listener set through setOnTouchListener is called. The
 * default interception result is then returned, so children still receive the event.
 */
package com.greedygame.android.core.mediation;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class CustomViewGroup extends FrameLayout {

	private View.OnTouchListener touchListener;

	private static final String tag = CustomViewGroup.class.getSimpleName();

	private GestureDetector gestureDetector;

	public CustomViewGroup(Context context) {
		super(context);
		initialize();
	}

	public CustomViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public CustomViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}


	public void initialize() {
		gestureDetector = new GestureDetector(getContext(), new TapGestureListener());
	}

	/**
	 * Replaces the detector built in initialize, and with it the rule for which events count as
	 * taps.
	 */
	public void setGestureDetector(GestureDetector gd) {
		this.gestureDetector = gd;
	}


	/**
	 * Stores the listener instead of handing it to View. It therefore runs only from
	 * onInterceptTouchEvent when a tap is detected, not through normal touch dispatch.
	 */
	@Override
	public void setOnTouchListener(View.OnTouchListener l) {
		this.touchListener = l;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		Log.d(tag, "Parent Intercept Event: " + ev.getAction());


		// a single tap is passed to the listener, the event itself is not consumed
		if (gestureDetector.onTouchEvent(ev)) {
			Log.d(tag, "Click Registered Event: " + ev.getAction());
			touchListener.onTouch(this, ev);
		}


		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Returning true from onSingleTapUp makes the detector's onTouchEvent return true on the up
	 * event of a tap, which triggers the listener call.
	 */
	private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapUp(MotionEvent ev) {
			return true;
		}
	}


}
