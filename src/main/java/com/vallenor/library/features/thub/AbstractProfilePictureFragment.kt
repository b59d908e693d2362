/*
 * Shows a profile screen's avatar and user name and lets the user replace the picture through a
 * camera or gallery pick followed by an oval, square-ratio crop. Tapping the control button leads
 * through onClick, chooseProfileImage and startCropper to the crop launcher, whose callback passes
 * the cropped image URI to the subclass's updateProfilePicture(Uri). The shared UserViewModel is
 * taken in onAttach, and onViewCreated binds the views and observes the user, profilePicture and
 * error streams that redraw the avatar and name. The view fields are nullable and dereferenced
 * with !!, so the drawing methods are only usable after onViewCreated.
 */
package com.vallenor.library.features.thub

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import arrow.core.Either
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropException
import com.canhub.cropper.CropImageContract
import com.canhub.cropper.CropImageContractOptions
import com.canhub.cropper.CropImageOptions
import com.canhub.cropper.CropImageView
import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.DialogImageSourceSelectBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.User
import com.vallenor.library.viewmodel.UserViewModel
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import java.io.File

abstract class AbstractProfilePictureFragment<A : AbstractArea> : AbstractFragment<A, ChurchActivity>(),
    View.OnClickListener {

    companion object {
        private const val DEBUG = false
    }

    /**
     * Registered in a property initializer so the launcher exists at construction, since the
     * Activity Result API requires registration before the fragment is created. A success hands
     * the image URI on; a failure shows one of two snackbars.
     */
    private val customCropImage: ActivityResultLauncher<CropImageContractOptions> =
        registerForActivityResult(CropImageContract()) { result: CropImageView.CropResult ->
            if (result.isSuccessful) {
                var profileUri = result.uriContent
                // name is the filesystem path of the cropped image as reported by the crop result.
                val name = result.getUriFilePath(requireContext(), true)
                val scheme = profileUri?.scheme
                // Content URIs are replaced by a file URI pointing at the cropped file
                if (scheme != null && scheme.contains("content")) {
                    // A content URI is rebuilt with the file scheme so later code, such as
                    // showProfilePicture, can turn its path into a File.
                    profileUri = Uri.Builder().scheme("file").appendPath("$name").build()
                }
                // A successful result is expected to carry a URI; !! throws if uriContent was
                // null.
                updateProfilePicture(profileUri!!)
            } else {
                // Cancellation by the user gets its own message; any other error is printed and
                // reported with a generic one.
                if (result.error is CropException.Cancellation) {
                    Snackbar.make(
                        requireView(),
                        R.string.activity_thub_my_details_picture_taken_cancelled,
                        Snackbar.LENGTH_LONG
                    ).show()
                } else{
                    result.error?.printStackTrace()
                    Snackbar.make(
                        requireView(),
                        R.string.activity_thub_my_details_picture_taken_error,
                        Snackbar.LENGTH_LONG
                    ).show()
                }
            }
        }

    /**
     * When both sources are allowed, a dialog asks which one to use and each button starts the
     * cropper with exactly one source. Otherwise the flags go straight to the cropper.
     */
    private fun chooseProfileImage(
        selectorTitle: CharSequence, cropperTitle: CharSequence,
        documentsAsset: Boolean,
        cameraAsset: Boolean
    ) {
        if (cameraAsset && documentsAsset) {
            val mediaLayout =
                DialogImageSourceSelectBinding.inflate(LayoutInflater.from(requireContext()), null, false)

            // Declared before the listeners and assigned after show(), so the lambdas capture the
            // variable and dismiss the dialog that is actually shown; a button can only be clicked
            // once it is assigned.
            var dialog: AlertDialog? = null
            mediaLayout.cameraButton.setOnClickListener {
                dialog?.dismiss()
                startCropper(
                    cropperTitle,
                    cameraAsset = true,
                    documentsAsset = false,
                )
            }
            mediaLayout.documentsButton.setOnClickListener {
                dialog?.dismiss()
                startCropper(
                    cropperTitle,
                    cameraAsset = false,
                    documentsAsset = true,
                )
            }

            dialog = MaterialAlertDialogBuilder(requireActivity())
                .setTitle(selectorTitle)
                .setView(mediaLayout.root)
                .show()
        } else {
            startCropper(cropperTitle, cameraAsset, documentsAsset)
        }
    }

    private fun startCropper(
        cropperTitle: CharSequence,
        cameraAsset: Boolean,
        documentsAsset: Boolean
    ) {

        // The crop is fixed at 1:1 with an oval overlay and at least 128x128 pixels. The result is
        // JPEG at quality 90 with a requested size of 512x512. The two flags decide which picker
        // sources the cropper offers.
        val cropOptions = CropImageOptions(
            imageSourceIncludeGallery = documentsAsset,
            imageSourceIncludeCamera = cameraAsset,
            cropShape = CropImageView.CropShape.OVAL,
            snapRadius = 3f,
            touchRadius = 48f,
            guidelines = CropImageView.Guidelines.ON,
            scaleType = CropImageView.ScaleType.FIT_CENTER,
            showCropOverlay = true,
            autoZoomEnabled = true,
            multiTouchEnabled = true,
            centerMoveEnabled = true,
            initialCropWindowPaddingRatio = 0.1f,
            fixAspectRatio = true,
            aspectRatioX = 1,
            aspectRatioY = 1,
            borderLineThickness = 3f,
            borderLineColor = Color.argb(170, 255, 255, 255),
            borderCornerThickness = 2f,
            borderCornerOffset = 5f,
            borderCornerLength = 14f,
            borderCornerColor = Color.WHITE,
            guidelinesThickness = 1f,
            guidelinesColor = Color.WHITE,
            backgroundColor = Color.argb(119, 0, 0, 0),
            minCropWindowWidth = 128,
            minCropWindowHeight = 128,
            minCropResultWidth = 128,
            minCropResultHeight = 128,
            activityTitle = cropperTitle,
            activityMenuIconColor = 0,
            outputCompressFormat = Bitmap.CompressFormat.JPEG,
            outputCompressQuality = 90,
            outputRequestWidth = 512,
            outputRequestHeight = 512,
            noOutputImage = false,
            initialCropWindowRectangle = null,
            initialRotation = 0,
            allowRotation = true,
            allowFlipping = true,
            allowCounterRotation = false,
            flipHorizontally = false,
            flipVertically = false,
            cropMenuCropButtonTitle = null,
            cropMenuCropButtonIcon = 0
        )

        // No input URI is given, so the cropper obtains the image from the sources enabled in
        // cropOptions.
        customCropImage.launch(CropImageContractOptions(null, cropOptions))
    }

    private var profileControlButton: FloatingActionButton? = null
    protected var profileImageView: ImageView? = null
    private var userNameView: TextView? = null
    /**
     * True while the avatar is expected to come from a non-blank URL; showNoPicture resets it.
     */
    private var hasPhoto = false

    private var _viewModel: UserViewModel? = null

    /**
     * Throws if read before onAttach has set _viewModel.
     */
    protected val viewModel get() = _viewModel!!

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The view model is the shared instance held by THubManager, not one scoped to this
        // fragment.
        _viewModel = THubManager.userViewModel
    }

    override fun onClick(v: View) {
        // Only the picture control button is handled, and it always offers both camera and
        // documents.
        if (v.id == R.id.profile_image_control) {
            val selectorTitle = getString(R.string.activity_thub_my_details_picture_selector_title)
            val cropperTitle = getString(R.string.activity_thub_my_details_picture_cropper_title)
            chooseProfileImage(selectorTitle, cropperTitle, true, true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        profileImageView = view.findViewById(R.id.profile_image)
        profileControlButton = view.findViewById(R.id.profile_image_control)
        userNameView = view.findViewById(R.id.user_name)

        // The observers are bound to viewLifecycleOwner, so they stop when the view is destroyed
        // and are added again on the next onViewCreated. A null error emission is ignored, and a
        // non-null one stays on screen until dismissed.
        viewModel.user.observe(viewLifecycleOwner, onUserChange)
        viewModel.profilePicture.observe(viewLifecycleOwner, onProfilePictureChange)
        viewModel.error.observe(viewLifecycleOwner) { userError ->
            userError?.let {
                Snackbar.make(view, "${userError.cause}: ${userError.message}", Snackbar.LENGTH_INDEFINITE).show()
            }
        }
    }

    /**
     * Receives the cropped image's URI, already switched to the file scheme when the cropper
     * returned a content URI.
     */
    protected abstract fun updateProfilePicture(profileUri: Uri)

    /**
     * The placeholder state uses a tinted person icon, and the button switches to the add-photo
     * icon. The tooltip is set only on API 26 and above, where tooltipText exists.
     */
    protected open fun showNoPicture() {
        hasPhoto = false
        profileImageView!!.imageTintList = ColorStateList.valueOf(Color.parseColor("#181F36"))
        profileImageView!!.setImageResource(R.drawable.ic_person_24)
        profileControlButton!!.setImageResource(R.drawable.ic_add_a_photo_24)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            profileControlButton!!.tooltipText = getString(R.string.activity_thub_my_details_picture_takephoto)
    }

    /**
     * Loads from the URI's local path. Memory and disk caches are both skipped, so a new crop
     * written to the same path is read fresh. A successful load clears the tint that showNoPicture
     * applies, and a failed load falls back to the placeholder.
     */
    protected fun showProfilePicture(pictureUri: Uri) {
        Glide.with(this)
            .load(File(pictureUri.path))
            .circleCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.ic_person_24)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable>?
                ) {
                    profileImageView!!.imageTintList = null
                    profileImageView!!.setImageDrawable(resource)
                }

                // Left empty so the last drawable stays in place when the request is cleared.
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    showNoPicture()
                }
            })
    }

    /**
     * Reads the avatar URL from THubManager.user rather than from the observed user. For example,
     * a null user or an avatarImageUrl of "" or "  " sets hasPhoto to false and shows the
     * placeholder without starting a load.
     */
    private fun updateProfilePicture() {
        val uri = if (THubManager.user != null) THubManager.user!!.avatarImageUrl else null
        hasPhoto = !uri.isNullOrBlank()
        if (hasPhoto) {
            Glide.with(this)
            .load(uri)
            .circleCrop()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.ic_person_24)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    profileImageView!!.imageTintList = null
                    profileImageView!!.setImageDrawable(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onLoadFailed(errorDrawable: Drawable?) {
                    showNoPicture()
                }
            })
        } else {
            showNoPicture()
        }
    }

    /**
     * Runs on every user emission: it redraws the avatar and attaches the click listener, so the
     * button does nothing until the first user arrives. A null or blank full name gets a gray bar
     * instead of text.
     */
    protected open fun updateUser(user: User?) {
        updateProfilePicture()
        profileControlButton!!.setOnClickListener(this)
        val name = user?.getFullName()
        if (name.isNullOrBlank()) {
            userNameView!!.setBackgroundColor(
                ResourcesCompat.getColor(resources, R.color.lighterGray, null)
            )
            // Blank text keeps the highlighted name area visible
            userNameView!!.text = "                 "
        } else{
            // Undoes the gray placeholder background left by an earlier emission without a name.
            userNameView!!.setBackgroundColor(Color.TRANSPARENT)
            userNameView!!.text = name
        }
    }

    /**
     * Property initializers run at construction, so this observer already exists when
     * onViewCreated subscribes it.
     */
    private val onUserChange = Observer { user: User? ->
        updateUser(user)
    }

    /**
     * Left carries an in-memory Bitmap and Right a File. Both are loaded straight into the view
     * with caching off, and the tint is cleared first so the photo is not coloured. A null
     * emission leaves the current image unchanged.
     */
    private val onProfilePictureChange = Observer { picture: Either<Bitmap, File>? ->
        when (picture) {
            is Either.Left -> {
                profileImageView!!.imageTintList = null
                Glide.with(this)
                    .load(picture.value)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_person_24)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profileImageView!!)
            }
            is Either.Right -> {
                profileImageView!!.imageTintList = null
                Glide.with(this)
                    .load(picture.value)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_person_24)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(profileImageView!!)
            }
            null -> {
            }
        }
    }
}
