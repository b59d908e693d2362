package com.vallenor.zztmp4

// TEMPORARY local check of helper 4 (removed after the run): the start path layouts inflate, bind and render.
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.LayoutInflater
import android.view.View
import android.view.ContextThemeWrapper
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application::class)
class StartPathCheck4 {
    private val ctx get() = ContextThemeWrapper(RuntimeEnvironment.getApplication(), com.vallenor.R.style.AppTheme_NoActionBar)
    private val inf get() = LayoutInflater.from(ctx)

    private fun shot(v: View, name: String) {
        v.findViewById<androidx.appcompat.widget.Toolbar?>(com.vallenor.R.id.toolbar)?.title = "Title of $name"
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        v.layout(0, 0, 1080, 1920)
        val b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        v.draw(Canvas(b))
        FileOutputStream(File("/work/dev/shots4/$name.png")).use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @Test fun layouts() {
        shot(inf.inflate(com.vallenor.R.layout.activity_main, null), "splash")
        shot(com.vallenor.databinding.ActivitySearchBinding.inflate(inf).root, "search")
        val church = com.vallenor.library.databinding.ActivityChurchDrawerMenuBinding.inflate(inf)
        com.google.android.material.bottomsheet.BottomSheetBehavior.from(church.bottomSheetAuthentication.root).state =
            com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_HIDDEN
        church.menu.menu.getItem(0).title = "Home"; church.menu.menu.getItem(1).title = "Events"; church.menu.menu.getItem(2).title = "More"
        church.menu.menu.getItem(3).isVisible = false; church.menu.menu.getItem(4).isVisible = false
        shot(church.root, "church_loading")
        church.waitSpinner.visibility = View.GONE
        shot(church.root, "church_loaded")
        shot(com.vallenor.library.databinding.ActivitySearchResultsBinding.inflate(inf).root, "search_results")
        com.vallenor.library.databinding.ListitemSearchBinding.inflate(inf)
        shot(com.vallenor.databinding.ActivityFavoritesBinding.inflate(inf).root, "favorites")
        com.vallenor.databinding.ListitemFavoriteBinding.inflate(inf)
        shot(com.vallenor.databinding.ActivityOfflineBinding.inflate(inf).root, "offline")
        com.vallenor.databinding.FragmentSettingsExtraMergeBinding.inflate(inf)
        shot(com.vallenor.library.databinding.ActivityPodcastAudioPlayerBinding.inflate(inf).root, "podcast")
        shot(inf.inflate(com.vallenor.R.layout.activity_image_viewer, null), "image_viewer")
        shot(inf.inflate(com.vallenor.R.layout.activity_photos_viewer, null), "photos_viewer")
        com.vallenor.library.databinding.ActivityVideoPlayerBinding.inflate(inf)
    }
}
