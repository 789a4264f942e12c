/*
 * Renders the navigation menu list. Every row is inflated from one layout that contains large, gap
 * and small sections, and each NavigationItem's type decides which section is shown while the
 * other two are hidden. The adapter remembers one selected item id, starting at the home item, and
 * rows whose id matches it show the selected icon and a selected label. setSelectedItem changes
 * that id and asks the list to redraw, which runs getView again for the visible rows.
 */
package com.calbeza.bet365App.support;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbeza.bet365App.model.entities.NavigationItem;
import com.calbeza.bet365BingoApp.R;

public final class MenuItemAdapter extends android.widget.ArrayAdapter<NavigationItem> {
    // region Private Variables
    private final int item_layout;
    /**
     * Compared against NavigationItem ids in the setup methods; it starts on home, so that row is
     * highlighted before any selection is made.
     */
    private int selectedItemId = R.id.menuItemHome;
    // endregion

    // region Constructor
    public MenuItemAdapter(Context context, NavigationItem[] items, int item_layout) {
        super(context, item_layout, items);
        // Kept so getView can inflate the same layout id the ArrayAdapter was given.
        this.item_layout = item_layout;
    }
    // endregion

    // region Setup Views
    private void setupViewGap(View view, NavigationItem item) {

        RelativeLayout menu_item_large = (RelativeLayout) view.findViewById(R.id.menu_item_large);
        RelativeLayout menu_item_gap = (RelativeLayout) view.findViewById(R.id.menu_item_gap);
        RelativeLayout menu_item_small = (RelativeLayout) view.findViewById(R.id.menu_item_small);

        menu_item_large.setVisibility(View.GONE);
        menu_item_gap.setVisibility(View.VISIBLE);
        menu_item_small.setVisibility(View.GONE);

        // setImportantForAccessibility exists only from API 16, so older devices skip it; gap rows
        // are hidden from accessibility services, while large and small rows are exposed.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        }

        // Gap rows serve only as spacing, so they are made inert and any click listener on the
        // section is cleared.
        menu_item_gap.setClickable(false);
        menu_item_gap.setEnabled(false);
        menu_item_gap.setOnClickListener(null);

        // getLayoutHeight holds a dimension resource id, which is turned into pixels for the
        // current screen density.
        menu_item_gap.setMinimumHeight(getContext().getResources().getDimensionPixelSize(item.getLayoutHeight()));
    }

    private void setupViewLarge(View view, NavigationItem item) {

        RelativeLayout menu_item_large = (RelativeLayout) view.findViewById(R.id.menu_item_large);
        RelativeLayout menu_item_gap = (RelativeLayout) view.findViewById(R.id.menu_item_gap);
        RelativeLayout menu_item_small = (RelativeLayout) view.findViewById(R.id.menu_item_small);

        menu_item_large.setVisibility(View.VISIBLE);
        menu_item_gap.setVisibility(View.GONE);
        menu_item_small.setVisibility(View.GONE);

        if (Build.VERSION.SDK_INT >= 16) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);
        if(item.getId() == selectedItemId) {
            imageView.setImageResource(item.getIconSelectedResource());
        } else {
            imageView.setImageResource(item.getIconResource());
        }

        TextView textView = (TextView) menu_item_large.findViewById(R.id.menu_text);
        this.setupViewMenuText(textView, item);

        menu_item_large.setMinimumHeight(getContext().getResources().getDimensionPixelSize(item.getLayoutHeight()));
    }

    private void setupViewMenuText(TextView textView, NavigationItem item) {
        // The null check lets a layout section lack a menu_text view without crashing.
        if (textView != null) {
            textView.setText(item.getTextResource());
            if(item.getId() == selectedItemId) {
                textView.setSelected(true);
            } else {
                textView.setSelected(false);
            }
        }
    }

    private void setupViewSmall(View view, NavigationItem item) {

        RelativeLayout menu_item_large = (RelativeLayout) view.findViewById(R.id.menu_item_large);
        RelativeLayout menu_item_gap = (RelativeLayout) view.findViewById(R.id.menu_item_gap);
        RelativeLayout menu_item_small = (RelativeLayout) view.findViewById(R.id.menu_item_small);

        menu_item_large.setVisibility(View.GONE);
        menu_item_gap.setVisibility(View.GONE);
        menu_item_small.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= 16) {
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        TextView textView = (TextView) menu_item_small.findViewById(R.id.menu_text);
        this.setupViewMenuText(textView, item);

        menu_item_small.setMinimumHeight(getContext().getResources().getDimensionPixelSize(item.getLayoutHeight()));
    }
    // endregion

    // region Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());

        // Rows are recycled: an existing view is reused and reconfigured below, since types 0, 1
        // and 2 each reset the visibility of all three sections.
        if (convertView == null){
            convertView = inflater.inflate(item_layout, parent, false);
        }

        NavigationItem menuItem = getItem(position);

        // Item types: 0 = large, 1 = gap, 2 = small
        if (menuItem.getType() == 0) {
            this.setupViewLarge(convertView, menuItem);
        } else if (menuItem.getType() == 1) {
            this.setupViewGap(convertView, menuItem);
        } else if (menuItem.getType() == 2) {
            this.setupViewSmall(convertView, menuItem);
        }

        // The row view takes the item's id, and both gap items share one id. For a type other than
        // 0, 1 or 2, no section is reset, so a recycled view keeps its previous look but still
        // takes the new id.
        convertView.setId(menuItem.getId());

        return convertView;
    }
    // endregion

    // region Class Functions
    public final void setSelectedItem(int selectedItemId) {
        this.selectedItemId = selectedItemId;
        // Without this call, rows would keep the old highlight until the list next redrew them.
        this.notifyDataSetChanged();
    }
    // endregion
}
