/*
 * Turns the application's saved favorites into loaded Church objects for the UI: each favorite's
 * church id goes through ChurchRepository on the IO dispatcher, and the resulting list replaces
 * the value exposed by favoriteChurches. Callers observe favoriteChurches and start a reload with
 * loadFavoritesChurches.
 */
package com.vallenor.library.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.vallenor.library.LibApplication
import com.vallenor.library.model.Church
import com.vallenor.library.repository.ChurchRepository
import com.vallenor.library.repository.IOUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FavoriteChurchesViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        private val DEBUG = false
    }

    // LiveData pour les données
    private val _favoriteChurches = MutableLiveData<List<Church>>(emptyList())
    /**
     * Read-only view of the backing field, which starts as an empty list, so observers see a
     * non-null list before the first load finishes.
     */
    val favoriteChurches: LiveData<List<Church>>
        get() = _favoriteChurches

    fun loadFavoritesChurches() {
        loadFavorites()
    }

    private fun loadFavorites() {
        val application = getApplication<Application>() as LibApplication
        val favorites = application.favorites
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                try {
                    val churches = mutableListOf<Church>()

                    // Pour chaque FavChurch, charger l'Église correspondante
                    for (favorite in favorites) {
                        val church = ChurchRepository.createChurch(favorite.churchId)
                        val loadedChurch = ChurchRepository.loadChurchInfo(
                            church,
                            IOUtils.SOURCE.ANY_CACHED_THEN_NETWORK_CONTENT
                        )
                        // A null result skips that favorite, so the list can be shorter than
                        // favorites.
                        if (loadedChurch != null) {
                            churches.add(loadedChurch)
                        }
                    }

                    withContext(Dispatchers.Main) {
                        _favoriteChurches.postValue(churches)
                    }
                } catch (e: Exception) {
                    // Any exception abandons the whole load and leaves the previous list in place.
                    e.printStackTrace()
                }
            }
        }
    }
}
