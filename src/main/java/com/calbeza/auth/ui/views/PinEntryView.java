/*
 * Drives a PIN entry screen from an already inflated view: one text field holds the typed PIN
 * while four digit boxes show a filled or empty circle per position. A text watcher on the PIN
 * field redraws the circles after every change, and clearPin empties the field and redraws them
 * again. Copy and paste menus are suppressed on the PIN field, and shake plays the shake animation
 * on the row of boxes.
 */
package com.calbeza.auth.ui.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calbeza.auth.AuthResources;

public final class PinEntryView {

  /**
   * The number of digit boxes, and so the PIN length the circles can show.
   */
  public static final int NUMBER_OF_DIGITS_REQUIRED = 4;

  private final View view;

  private final EditText digitBox1;
  private final EditText digitBox2;
  private final EditText digitBox3;
  private final EditText digitBox4;
  private final EditText editText_pin;

  public PinEntryView(final View view) {
    this.view = view;

    // Setup the main views
    digitBox1 = (EditText) view.findViewById(AuthResources.Id.editText1);
    digitBox2 = (EditText) view.findViewById(AuthResources.Id.editText2);
    digitBox3 = (EditText) view.findViewById(AuthResources.Id.editText3);
    digitBox4 = (EditText) view.findViewById(AuthResources.Id.editText4);
    editText_pin = (EditText) view.findViewById(AuthResources.Id.editText_pin);
    //Prevents copying text
    editText_pin.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

      @Override
      public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
      }

      @Override
      public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false cancels the action mode, so no copy, cut or paste menu appears when text
        // is selected.
        return false;
      }

      @Override
      public final void onDestroyActionMode(ActionMode mode) {}

      @Override
      public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
      }

    });

    editText_pin.addTextChangedListener(new TextWatcher() {

      @Override
      public final void afterTextChanged(Editable editable) {
        // One circle fills per character, e.g. typing a third digit fills circles one to three.
        int length = editable.length();
        setPinDotsToLength(length);
      }

      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {}

    });
  }

  public final void clearPin() {
    // Setting empty text already triggers the watcher; the posted run sets all circles empty once
    // more on a later pass of the view's message queue.
    getEditText_pin().setText("");
    editText_pin.post(new Runnable() {

      @Override
      public final void run() {
        setPinDotsToLength(0);
      }

    });
  }

  public final EditText getEditText_pin() {
    return editText_pin;
  }

  final void setPinDotsToLength(int pinLength) {
    //Updates PIN fields
    EditText[] arrayOfDigitEditTexts = new EditText[]{digitBox1, digitBox2, digitBox3, digitBox4};

    // Example: pinLength 2 fills boxes 0 and 1 and empties 2 and 3; 4 or more fills all, 0 or less
    // empties all.
    for (int i = 0; i < 4; i++) {
      if (i < pinLength) {
        arrayOfDigitEditTexts[i].setBackgroundResource(AuthResources.Drawable.auth_circle_full);
        continue;
      }

      arrayOfDigitEditTexts[i].setBackgroundResource(AuthResources.Drawable.auth_circle_empty);
    }
  }

  /**
   * Only the four circles change; the PIN field keeps its own visibility.
   */
  public final void setVisibility(int visibility) {
    digitBox1.setVisibility(visibility);
    digitBox2.setVisibility(visibility);
    digitBox3.setVisibility(visibility);
    digitBox4.setVisibility(visibility);
  }

  /**
   * The animation is loaded and the box row looked up again on each call.
   */
  public final void shake() {
    Animation animation = AnimationUtils.loadAnimation(view.getContext(),
        AuthResources.Anim.auth_shake);
    ((LinearLayout) view.findViewById(AuthResources.Id.LinearLayoutEditBoxes)).startAnimation(
        animation);
  }

}
