/*
 * A list menu whose rows come from MenuItemProvider and whose selection and clicks go through the
 * MenuController of the hosting activity. onAttach takes that controller from the activity,
 * onCreateView builds the list and uses it, and each click hands it the clicked row's view id.
 */
package com.calbeza.bet365App.controllers;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.calbeza.bet365App.navigation.MenuController;
import com.calbeza.bet365App.navigation.MenuDelegateOwner;
import com.calbeza.bet365App.model.entities.NavigationItem;
import com.calbeza.bet365App.support.MenuItemAdapter;
import com.calbeza.bet365App.support.MenuItemProvider;
import com.calbeza.bet365BingoApp.R;

public final class MenuFragment extends Fragment implements AdapterView.OnItemClickListener
{
    private MenuItemAdapter menuArrayAdapter;
    private MenuController menuDelegate;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        FragmentActivity activity = getActivity();

        // onCreateView reads the delegate, so the fragment needs a host activity that implements
        // MenuDelegateOwner. Any other activity gets a ClassCastException here.
        if (null != activity) {
            // the hosting activity has to provide the menu delegate
            if (!(activity instanceof MenuDelegateOwner)) {
                throw new ClassCastException(activity.toString()
                        + " must implement IGTMenuDelegateProvider");
            }

            MenuDelegateOwner mListener = (MenuDelegateOwner) activity;
            menuDelegate = mListener.getMenuDelegate();
        }
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_panel_list, container, false);

        ListView listView = (ListView) view.findViewById(R.id.menu_list);

        NavigationItem[] array = MenuItemProvider.getArray();
        menuArrayAdapter = new MenuItemAdapter(getActivity(), array, R.layout.menu_item);
        listView.setAdapter(menuArrayAdapter);

        listView.setOnItemClickListener(this);

        // The delegate's current selection is passed back to it once the adapter is in place, and
        // the value itself does not change.
        int selected = menuDelegate.getSelectedMenuItem();
        menuDelegate.setSelectedMenuItem(selected);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row view's id, not the position or id arguments, is taken as the menu item id, so
        // the adapter's rows must carry those ids.
        int menuItem = view.getId();

        menuDelegate.handleMenuItemClick(menuItem);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void setSelectedMenuItem(int selected) {
        // Calls made before onCreateView are ignored because the adapter does not exist yet.
        if (null != menuArrayAdapter) {
            menuArrayAdapter.setSelectedItem(selected);
        }
    }
}
