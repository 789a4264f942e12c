/*
 * Keeps one lazily created, process-wide holder of a Context and converts dp and sp sizes to
 * pixels using that Context's display metrics. init must run first, because getContext,
 * getResources and both converters read the stored reference.
 */
package com.calbeza.auth.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.google.android.gms.common.internal.Preconditions;

import java.lang.ref.WeakReference;

public final class ContextHolder {

	private static ContextHolder instance = null;

	/**
	 * A weak reference, so holding it does not keep the Context alive.
	 */
	private WeakReference<Context> context;

	public static ContextHolder get() {
		if (instance == null) {
			instance = new ContextHolder();
		}

		return instance;
	}

	private DisplayMetrics getDisplayMetrics() {
		return getResources().getDisplayMetrics();
	}

	protected final float applyDimension(int unit, float value, DisplayMetrics displayMetrics) {
		return TypedValue.applyDimension(unit, value, displayMetrics);
	}

	public final int convertDpToPx(float dp) {
		// The float is truncated, not rounded: 10dp at density 2.625 gives 26.25, returned as 26.
		return (int)applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics());
	}

	public final int convertSpToPx(float sp) {
		return (int)applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics());
	}

	public final Context getContext() {
		// The first check throws NullPointerException if init was never called, the second if the
		// Context has since been collected.
		Preconditions.checkNotNull(context);
		Preconditions.checkNotNull(context.get());
		return context.get();
	}

	public final Resources getResources() {
		return getContext().getResources();
	}

	public final void init(Context context) {
		this.context = new WeakReference<>(context);
	}

}
