/*
 * Binds the alert's header image, title and button views into the controller's fields and sends
 * button clicks to onClickOK. unbind nulls the fields, detaches the click listener and rejects a
 * repeat call.
 */
package com.calbeza.auth.ui.viewcontrollers;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calbeza.auth.AuthResources;
import com.calbeza.auth.ui.views.LoadingButton;

public class ImageAlertViewController_ViewBinding implements Unbinder {
  private ImageAlertViewController target;

  private View okButtonView;

  public ImageAlertViewController_ViewBinding(final ImageAlertViewController target, View source) {
    this.target = target;

    View view;
    target.titleImageView = Utils.findRequiredViewAsType(source, AuthResources.id.imageView_header, "field 'titleImageView'", ImageView.class);
    target.titleView = Utils.findRequiredViewAsType(source, AuthResources.id.txtView_header, "field 'titleView'", TextView.class);
    // The OK button is both a field and a click target, so the found view is kept for removing the
    // listener in unbind.
    view = Utils.findRequiredView(source, AuthResources.id.btnOK, "field 'closeButton' and method 'onClickOK'");
    // castView requires the view to be a LoadingButton to match the field's type.
    target.closeButton = Utils.castView(view, AuthResources.id.btnOK, "field 'closeButton'", LoadingButton.class);
    okButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOK();
      }
    });
  }

  @Override
  public void unbind() {
    ImageAlertViewController target = this.target;
    // The target is nulled on the first unbind, so a second call ends here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleImageView = null;
    target.titleView = null;
    target.closeButton = null;

    // Removing the listener keeps a late tap from calling onClickOK on a controller whose views
    // have been cleared.
    okButtonView.setOnClickListener(null);
    okButtonView = null;
  }
}
