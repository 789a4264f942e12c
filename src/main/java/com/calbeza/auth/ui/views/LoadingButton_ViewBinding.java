/*
 * Binds the LoadingButton's five view fields by id from a source view and clears them again on
 * unbind. findRequiredViewAsType fails at bind time when a view is missing or has another type, so
 * the layout must contain all five ids with matching types.
 */
package com.calbeza.auth.ui.views;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;

public class LoadingButton_ViewBinding implements Unbinder {
  private LoadingButton target;

  public LoadingButton_ViewBinding(LoadingButton target) {
    // The button is its own source, so the views are looked up among its inflated children.
    this(target, target);
  }

  public LoadingButton_ViewBinding(LoadingButton target, View source) {
    this.target = target;

    target.imgView = Utils.findRequiredViewAsType(source, AuthResources.Id.imageView, "field 'imgView'", ImageView.class);
    target.txtView = Utils.findRequiredViewAsType(source, AuthResources.Id.textView, "field 'txtView'", TextView.class);
    target.rlOuterWrapper = Utils.findRequiredViewAsType(source, AuthResources.Id.rlOuterWrapper, "field 'rlOuterWrapper'", RelativeLayout.class);
    target.progressBarWrapperView = Utils.findRequiredViewAsType(source, AuthResources.Id.progressBarWrapperView, "field 'progressBarWrapperView'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, AuthResources.Id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    LoadingButton target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a second unbind throws at the check above instead of running
    // again.
    this.target = null;

    target.imgView = null;
    target.txtView = null;
    target.rlOuterWrapper = null;
    target.progressBarWrapperView = null;
    target.progressBar = null;
  }
}
