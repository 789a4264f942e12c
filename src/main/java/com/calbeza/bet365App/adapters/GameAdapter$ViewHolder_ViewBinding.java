/*
 * Binds GameAdapter.ViewHolder in the Butter Knife style: the constructor looks up three required
 * child views of the item view by id and stores them in the holder's fields, and unbind clears
 * them again. Each lookup fails if the view is missing or has the wrong type.
 */
package com.calbeza.bet365App.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calbeza.bet365App.controllers.GTJackpotLabel;
import com.calbeza.bet365BingoApp.R;

public class GameAdapter$ViewHolder_ViewBinding implements Unbinder {
    private GameAdapter.ViewHolder target;

    public GameAdapter$ViewHolder_ViewBinding(GameAdapter.ViewHolder target, View source) {
        this.target = target;

        target.nameLabel = Utils.findRequiredViewAsType(source, R.id.nameLabel, "field 'nameLabel'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.gameImageButton, "field 'imageView'", ImageView.class);
        target.jackpotLabel = Utils.findRequiredViewAsType(source, R.id.jackpotLabel, "field 'jackpotLabel'", GTJackpotLabel.class);
    }

    @Override
    public void unbind() {
        GameAdapter.ViewHolder target = this.target;
        // A second unbind call throws, because target was set to null on the first call; target is
        // cleared before the fields so the binding keeps no reference to the holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.nameLabel = null;
        target.imageView = null;
        target.jackpotLabel = null;
    }
}
