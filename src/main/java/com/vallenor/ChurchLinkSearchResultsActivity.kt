/*
 * Lists church search results through the generic results base class and adds a menu action that
 * opens them on a map. The menu provider is registered in onCreate. Its prepare step shows the map
 * action only when the adapter holds items. Its select step copies the launching intent's extras
 * and a snapshot of the adapter's items into an intent for ChurchLinkSearchResultsMapActivity,
 * which reads the list back under the same extra key.
 */
package com.vallenor

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import androidx.core.view.MenuProvider
import com.vallenor.features.search.ChurchSearchViewModel
import com.vallenor.features.search.SearchAdapter
import com.vallenor.library.AbstractSearchResultsActivity
import com.vallenor.library.viewmodel.ChurchSearchResult

class ChurchLinkSearchResultsActivity :
    AbstractSearchResultsActivity<ChurchSearchResult, SearchAdapter, ChurchSearchViewModel>() {
    private val menuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_search, menu)
        }

        // Runs each time the menu is prepared, so the map item follows the adapter's current item
        // count, and zero items hides it.
        override fun onPrepareMenu(menu: Menu) {
            menu
                .findItem(R.id.menu_search_show_results_in_map)
                .isVisible = mAdapter != null && mAdapter!!.itemCount > 0
        }

        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_search_show_results_in_map -> {
                    if (mAdapter != null) {
                        val intent = Intent(
                            this@ChurchLinkSearchResultsActivity,
                            ChurchLinkSearchResultsMapActivity::class.java
                        )
                        // Copies every extra of the intent that started this screen into the new
                        // intent.
                        intent.putExtras(getIntent())
                        val searchResults = ArrayList<ChurchSearchResult>()
                        if (mAdapter != null) {
                            searchResults.addAll(mAdapter!!.snapshot().items)
                        }
                        // The key string must match SEARCH_RESULTS in the map activity, which
                        // reads this list back in its onCreate.
                        intent.putParcelableArrayListExtra( SEARCH_RESULTS, searchResults )
                        startActivity(intent)
                    }
                    true
                }
                else -> false
            }
        }
    }

    override val viewModelClass: Class<ChurchSearchViewModel>
        get() = ChurchSearchViewModel::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passing this activity as lifecycle owner removes the provider again when the activity is
        // destroyed.
        addMenuProvider(menuProvider, this )
    }

    override fun createAdapter() = SearchAdapter(this)

    companion object {
        private const val SEARCH_RESULTS = "com.vallenor.SearchActivity.extra.SEARCH_RESULTS"

        private const val DEBUG = false
    }
}
