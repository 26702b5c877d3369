/*
 * A ViewAnimator that, on a window-state-changed accessibility event, replaces the event text with
 * the date given to setDateMillis, formatted with year, date and weekday. Other event types get
 * the default handling.
 */
package com.dalredex.library.datetimepicker.fourmob.date;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ViewAnimator;

public class AccessibleDateAnimator extends ViewAnimator {

	/**
	 * Starts at 0, so before setDateMillis is called the announced date is the epoch.
	 */
	private long mDateMillis;

	public AccessibleDateAnimator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDateMillis(long dateMillis) {
		mDateMillis = dateMillis;
	}

	@Override
	public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
		if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
			event.getText().clear();

			int flags = DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_WEEKDAY;
			final String dateString = DateUtils.formatDateTime(getContext(), mDateMillis, flags);
			event.getText().add(dateString);
			// Returning true here skips super, so the child views add no text.
			return true;
		}

		return super.dispatchPopulateAccessibilityEvent(event);
	}
}
