/*
 * Extends the library settings fragment with buttons that open the favorites and search areas.
 * onCreateView finds the two buttons and the favorites title in the inflated view; the h0 override
 * looks both areas up by type in areaManager, then sets visibility and click listeners, and
 * onClick passes taps on either button to navigator. h0 uses the found views without null checks,
 * so onCreateView has to run first.
 */
package com.vallenor.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;

import com.vallenor.R;
import com.vallenor.area.FavoritesArea;
import com.vallenor.area.SearchArea;
import com.vallenor.library.model.Church;

import java.util.List;

public class SettingsFragment  extends com.vallenor.library.fragment.SettingsFragment {

	private static final String TAG = SettingsFragment.class.getSimpleName();
	private static final boolean DEBUG = false;

	private FavoritesArea favoritesArea;
	private SearchArea  searchArea;

	private Button favoritesButton;
	private Button searchButton;
	private View favoritesTitle;

	@Override
	public View onCreateView( @NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View result = super.onCreateView( inflater, container, savedInstanceState);

		favoritesButton = (Button) result.findViewById( R.id.edit_favorites_button);
		searchButton = (Button) result.findViewById( R.id.new_search_button);
		favoritesTitle = result.findViewById( R.id.settings_favorites_title);

		return result;
	}

	@Override
	protected String g0() {
		return super.g0();
	}

	@Override
	protected void h0(Church church) {
		super.h0(church);

		// Looked up again on each h0 call and either may be null; onClick uses whatever the latest
		// call found.
		favoritesArea = (FavoritesArea)areaManager.getAreaByType( "favorites");
		searchArea = (SearchArea)areaManager.getAreaByType("search");

		if ( favoritesArea != null) {
			favoritesButton.setOnClickListener(this);
			i0(favoritesButton, favoritesArea.getIcon());
		}
		if ( searchArea == null) {
			searchButton.setVisibility(View.GONE);
		} else {
			searchButton.setVisibility(View.VISIBLE);
			searchButton.setOnClickListener(this);
			i0(searchButton, searchArea.getIcon());
		}

		if ( favoritesArea == null && searchArea == null ) {
			// Don't show the title if all the items are gone.
			favoritesTitle.setVisibility(View.GONE);
		} else {
			favoritesTitle.setVisibility(View.VISIBLE);
		}

		List<String> favorites =  application.getFavoritesIds();
		// Shown only when the favorites area exists and at least two favorite ids are saved; with
		// one id the button is hidden even though it got a listener above.
		favoritesButton.setVisibility( favoritesArea != null && favorites.size()>=2 ? View.VISIBLE : View.GONE);

	}

	@Override
	public void onClick(View v) {
		if ( v.getId() == R.id.edit_favorites_button) {
			final Bundle arguments = new Bundle();
			navigator.selectArea( favoritesArea, arguments);
		} else if ( v.getId() == R.id.new_search_button) {
			navigator.selectArea( searchArea, null);
		} else {
			super.onClick(v);
		}
	}

}
