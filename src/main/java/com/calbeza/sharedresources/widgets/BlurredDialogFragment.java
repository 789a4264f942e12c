package com.calbeza.sharedresources.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.calbeza.sharedresources.BaseDialogFragment;

/**
 * A dialog drawn over a blurred picture of the activity behind it. The blur shrinks the picture by
 * the blur radius and stretches it back with filtering.
 */
public abstract class BlurredDialogFragment extends BaseDialogFragment {

    protected abstract int getBlurRadius();

    @Override
    public void onStart() {
        super.onStart();
        forceReBlur();
    }

    /**
     * Takes a new picture of the activity and blurs it again.
     */
    protected void forceReBlur() {
        Activity activity = getActivity();
        Dialog dialog = getDialog();
        if (activity == null || dialog == null || dialog.getWindow() == null) {
            return;
        }

        View content = activity.getWindow().getDecorView();
        int radius = Math.max(1, getBlurRadius());
        int width = content.getWidth() / radius;
        int height = content.getHeight() / radius;
        if (width == 0 || height == 0) {
            return;
        }

        Bitmap small = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(small);
        canvas.scale(1f / radius, 1f / radius);
        content.draw(canvas);

        Bitmap blurred = Bitmap.createScaledBitmap(small, content.getWidth(), content.getHeight(), true);
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), blurred));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
}
