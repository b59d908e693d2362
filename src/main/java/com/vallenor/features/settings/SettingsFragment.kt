/*
 * Shows or hides the favorites and search entries of the settings screen according to the areas
 * the current church provides, and opens those areas on click. onCreateView keeps the two buttons.
 * notifyChurch then looks up the "favorites" and "search" areas, sets the visibility of the search
 * group and buttons, and makes this fragment their click listener, so it relies on onCreateView
 * having run before any asserted button is used. onClick hands the chosen area to the owning
 * ChurchActivity and passes any other view to the parent.
 */
package com.vallenor.features.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.vallenor.R
import com.vallenor.area.FavoritesArea
import com.vallenor.area.SearchArea
import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church
import com.google.android.material.button.MaterialButton

class SettingsFragment : com.vallenor.library.features.settings.SettingsFragment() {

    /**
     * Set on each non-null church, and null when that church has no such area; in that case its
     * button is hidden.
     */
    private var favoritesArea: FavoritesArea? = null
    private var searchArea: SearchArea? = null

    private var favoritesButton: MaterialButton? = null
    private var searchButton: MaterialButton? = null

    @Suppress("Desugar")
    override fun onClick(v: View) {
        when (v.id) {

            // The listener is only attached while favoritesArea is non-null, so the assertion
            // holds for clicks coming from this button.
            R.id.edit_favorites_button -> {
                // Favorites gets an empty Bundle, whereas search below gets null arguments.
                val args = Bundle()
                (owner as ChurchActivity).selectArea(favoritesArea!!, args)
            }

            R.id.new_search_button -> {
                (owner as ChurchActivity).selectArea(searchArea!!, null)
            }

            else -> {
                super.onClick(v)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        // Buttons are kept so notifyChurch can hide them or attach listeners after the view exists.
        favoritesButton = view.findViewById(R.id.edit_favorites_button)
        searchButton = view.findViewById(R.id.new_search_button)

        return view
    }

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        // A null church leaves the areas, listeners and visibility from the previous call
        // unchanged.
        newChurch?.let {
            favoritesArea = it.getAreaByType("favorites") as FavoritesArea?
            searchArea = it.getAreaByType("search") as SearchArea?

            if (favoritesArea == null && searchArea == null) {
                // Neither area exists, so hide the whole search group
                val group: View? = view?.findViewById(R.id.settings_group_search)
                group?.let {
                    it.visibility = View.GONE
                }
            } else {
                view?.findViewById<View>(R.id.settings_group_search)?.visibility = View.VISIBLE

                if (favoritesArea == null) {
                    favoritesButton?.visibility = View.GONE
                } else {
                    favoritesButton!!.setOnClickListener(this)
                    favoritesButton!!.visibility = View.VISIBLE
                }

                if (searchArea == null) {
                    searchButton?.visibility = View.GONE
                } else {
                    searchButton!!.setOnClickListener(this)
                    searchButton!!.visibility = View.VISIBLE
                }
            }
        }
    }

    companion object {
        private const val DEBUG = false
    }
}
