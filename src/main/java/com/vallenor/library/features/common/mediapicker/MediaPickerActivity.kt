/*
 * Runs a picker screen that hands one picked item back to the caller through the PickMedia
 * contract. The caller's MediaPickerOptions arrive as an intent extra and are kept in the options
 * field. From there they set the title and the Giphy button, and they feed MediaPickerViewModel,
 * whose paged stream fills the library grid. A camera shot is written to a cache file whose
 * content Uri survives recreation. That picture, like any picture passed to
 * handlePictureSelection, goes through the cropper when crop options are set. returnMedia then
 * sets RESULT_OK with the MediaItem and finishes.
 */
package com.vallenor.library.features.common.mediapicker

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageOptions
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.databinding.ActivityMediaPickerBinding
import com.vallenor.library.util.PermissionsUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import java.io.File
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize

/**
 * Lets the user pick a picture or a video from the device's library or take a picture with the
 * camera, as the options allow, and returns it as a MediaItem (see PickMedia). Pictures are
 * cropped first when the options hold crop options.
 */
class MediaPickerActivity : LibAbstractActivity<LibApplication>() {

    /**
     * What the caller asks for. The too-big message shows maxFileSize divided by 1024 * 1024, so
     * the default of 100 * 1024 * 1024 = 104,857,600 shows as 100. A null cropOptions returns
     * pictures uncropped.
     */
    @Parcelize
    data class MediaPickerOptions(
        var titleResId: Int = R.string.chat_media_title,
        var allowSourceCamera: Boolean = true,
        var allowSourceGallery: Boolean = true,
        var allowedTypeImage: Boolean = true,
        var allowTypeVideo: Boolean = true,
        var allowTypeGiphy: Boolean = true,
        var maxFileSize: Long = 100L * 1024 * 1024,
        var cropOptions: CropImageOptions? = null,
    ) : Parcelable

    /**
     * Starts the picker with the given options; the result is the picked media, or null.
     */
    class PickMedia : ActivityResultContract<MediaPickerOptions, MediaItem?>() {
        /**
         * The options travel as a Parcelable extra and are read back in onCreate.
         */
        override fun createIntent(context: Context, input: MediaPickerOptions): Intent =
            Intent(context, MediaPickerActivity::class.java).putExtra(XTRA_OPTIONS, input)

        /**
         * A back press, a cancel or any code other than RESULT_OK yields null, and so does a
         * missing extra.
         */
        override fun parseResult(resultCode: Int, intent: Intent?): MediaItem? =
            if (resultCode == Activity.RESULT_OK) intent?.getParcelableExtra(XTRA_MEDIA) else null
    }

    /**
     * XTRA_MEDIA is written by returnMedia and read by parseResult, so both sides depend on this
     * one key.
     */
    companion object {
        private const val XTRA_OPTIONS = "com.vallenor.MediaPickerActivity.XTRA_OPTIONS"
        private const val XTRA_MEDIA = "com.vallenor.MediaPickerActivity.XTRA_MEDIA"
        private const val STATE_CAMERA_URI = "com.vallenor.MediaPickerActivity.STATE_CAMERA_URI"
    }

    private var _binding: ActivityMediaPickerBinding? = null
    /**
     * Only valid from the inflate in onCreate until onDestroy clears it; reading it outside that
     * span throws.
     */
    private val binding get() = _binding!!

    lateinit var options: MediaPickerOptions
    private lateinit var viewModel: MediaPickerViewModel
    /**
     * The Uri handed to the camera. It is saved in onSaveInstanceState, so the result callback
     * still has it if the activity is recreated while the camera app is in front.
     */
    private var cameraUri: Uri? = null

    /**
     * Registered as a property so it is in place before the activity starts, as the Activity
     * Result API requires. True means the camera wrote the file at cameraUri.
     */
    private val takePicture = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) handlePictureSelection(cameraUri)
    }

    /**
     * Only a successful crop returns. A cancelled or failed crop leaves the picker open.
     */
    private val cropImage = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) returnMedia(imageItem(result.uriContent))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The picker keeps the church of the screen that opened it
        super.onCreate(savedInstanceState, false)
        // Restored before any pending camera result reaches the takePicture callback.
        cameraUri = savedInstanceState?.getParcelable(STATE_CAMERA_URI)
        // Without an options extra, the defaults allow every source and type, with no crop.
        options = intent.getParcelableExtra(XTRA_OPTIONS) ?: MediaPickerOptions()
        permissionsUtils.init()

        _binding = ActivityMediaPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.title.setText(options.titleResId)

        // The factory captures options, so options must be set before this line. The ViewModel
        // outlives configuration changes, so the factory only runs when no instance exists yet.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                MediaPickerViewModel(application, contentResolver, options) as T
        })[MediaPickerViewModel::class.java]

        val adapter = MediaPickerLibraryAdapter(this)
        binding.libraryPicker.layoutManager = GridLayoutManager(this, 3)
        binding.libraryPicker.adapter = adapter
        // collectLatest drops the work on an older paging stream as soon as a newer one arrives.
        lifecycleScope.launch {
            viewModel.flow.collectLatest { adapter.submitData(it) }
        }

        binding.libraryButton.setOnClickListener { showGiphyPanel(false) }
        binding.giphyButton.visibility = if (options.allowTypeGiphy) View.VISIBLE else View.GONE
        binding.giphyButton.setOnClickListener { showGiphyPanel(true) }
        // On grant, hide the access prompt and reload the library so that media now readable show
        // up.
        binding.requestLibraryAccess.setOnClickListener {
            permissionsUtils.checkMediaLibraryPermission({
                updateLibraryAccess()
                viewModel.refresh()
            }, R.string.media_picker_library_access_not_granted)
        }
        // Starts on the library panel, with the access prompt matching the current permission.
        updateLibraryAccess()
        showGiphyPanel(false)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putParcelable(STATE_CAMERA_URI, cameraUri)
    }

    override fun onDestroy() {
        _binding = null
        super.onDestroy()
    }

    private fun updateLibraryAccess() {
        // The prompt shows only when the gallery is allowed and permission is missing; with the
        // gallery turned off it stays hidden.
        val noAccess = options.allowSourceGallery && !PermissionsUtils.hasMediaLibraryAccess(this)
        binding.libraryAccessLayout.visibility = if (noAccess) View.VISIBLE else View.GONE
    }

    private fun showGiphyPanel(show: Boolean) {
        binding.giphyPanel.visibility = if (show) View.VISIBLE else View.GONE
        binding.libraryPanel.visibility = if (show) View.GONE else View.VISIBLE
        binding.giphyButton.isChecked = show
        binding.libraryButton.isChecked = !show
    }

    private fun imageItem(uri: Uri?): MediaItem {
        // The size is the asset descriptor's length, and use closes the descriptor. It is null
        // when the uri is null or nothing opens. AssetFileDescriptor reports UNKNOWN_LENGTH (-1)
        // when the length is not known.
        val size = uri?.let { contentResolver.openAssetFileDescriptor(it, "r")?.use { fd -> fd.length } }
        return MediaItem(MediaItem.MediaType.IMAGE, 0L, uri, null, null, size, null, null)
    }

    fun selectCamera() {
        // The timestamp gives each shot its own cache file. getUriForFile throws unless the
        // provider with authority packageName + ".fileProvider" covers the cache path.
        val file = File(cacheDir, "media_picker_${System.currentTimeMillis()}.jpg")
        cameraUri = FileProvider.getUriForFile(this, "$packageName.fileProvider", file)
        takePicture.launch(cameraUri)
    }

    /**
     * A null uri is ignored, so the picker stays open.
     */
    fun handlePictureSelection(uri: Uri?) {
        if (uri == null) return
        val cropOptions = options.cropOptions
        if (cropOptions != null) {
            cropImage.launch(com.canhub.cropper.CropImageContractOptions(uri, cropOptions))
        } else {
            returnMedia(imageItem(uri))
        }
    }

    /**
     * PickMedia.parseResult reads the item back from XTRA_MEDIA.
     */
    fun returnMedia(media: MediaItem) {
        setResult(Activity.RESULT_OK, Intent().putExtra(XTRA_MEDIA, media))
        finish()
    }

    /**
     * The limit is shown in whole units of 1024 * 1024 bytes by integer division. The default
     * 104,857,600 shows as 100, and 1,572,864 shows as 1.
     */
    fun showTooBigAlertMessage() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.media_picker_too_big_title)
            .setMessage(getString(R.string.media_picker_too_big_message, options.maxFileSize / (1024 * 1024)))
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
