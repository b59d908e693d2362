/*
 * Shows the signed-in user's profile in a read-only panel and an edit panel, with a church service
 * picker and profile picture cropping. onAttach takes the view model from THubManager, and
 * onCreateView binds the layout and observes its user, picture, network status and error LiveData.
 * notifyChurch fills in the church name and service list, and setSelectedService restores the
 * stored preferred service. The menu's edit button switches to EDIT. The save button hides the
 * keyboard and, 200 ms later, stores the chosen service and sends a changed copy of the user to
 * the view model. A SUCCESS network status then switches back to VIEW. The picture button leads
 * through a source chooser to the cropper, whose result goes to the view model and comes back
 * through the profilePicture observer.
 */
package com.vallenor.library.features.userinformation

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.core.view.MenuProvider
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
import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.ServicesArea
import com.vallenor.library.databinding.DialogImageSourceSelectBinding
import com.vallenor.library.databinding.FragmentUserInformationDetailBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.AppsUserDataRepository
import com.vallenor.library.features.thub.THubManager
import com.vallenor.library.model.Church
import com.vallenor.library.model.Service
import com.vallenor.library.model.User
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.util.NetworkState
import com.vallenor.library.viewmodel.UserViewModel
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar

import java.io.File

/**
 * Acts as its own click listener for the picture and delete-account buttons, and as the item click
 * listener of the service dropdown.
 */
class UserInformationDetailFragment : AbstractFragment<AbstractArea, ChurchActivity>(), DrawerFragmentInterface, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView; the binding getter throws a NullPointerException whenever this is null.
     */
    private var _binding: FragmentUserInformationDetailBinding? = null
    /**
     * Set in onAttach; userModel throws if it is read before that.
     */
    private var _userModel: UserViewModel? = null
    /**
     * True only when the user's avatar URL is non-null and not blank; showNoPicture resets it to
     * false.
     */
    private var hasPhoto: Boolean = false
    /**
     * Found inside the menu item's action view in onCreateMenu; stays null until the menu is
     * created.
     */
    private var saveButton: MaterialButton? = null
    private var editButton: MaterialButton? = null
    /**
     * Services offered in the dropdown; null when the church hides services or has none.
     * selectedService is an index into this list.
     */
    private var services: List<Service>? = null
    private var servicesArea: ServicesArea? = null
    /**
     * Decides which panel is visible and, through onPrepareMenu, whether the edit or the save item
     * is shown.
     */
    private var editMode: UserInformationDetailFragmentMode = UserInformationDetailFragmentMode.VIEW
    /**
     * -1 means no service is chosen, and updateProfileLogic then leaves the preferred service
     * untouched.
     */
    private var selectedService: Int = -1

    private val binding get() = _binding!!

    private val userModel get() = _userModel!!

    override val drawerToolbarTitle: String by lazy { LibApplication.instance.getString(R.string.user_information_detail_title) }
    override val drawerMenuProvider: MenuProvider = object : MenuProvider {
        override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {
            menuInflater.inflate(R.menu.menu_user_information_profile_details, menu)
            // The clickable button sits inside the item's action view, so its click is handled by
            // this listener rather than by onMenuItemSelected.
            editButton = menu.findItem(R.id.menu_user_profile_edit).actionView?.findViewById<MaterialButton>(R.id.menu_user_profile_edit_button)
            editButton?.setOnClickListener { toggleEdit(UserInformationDetailFragmentMode.EDIT) }
            saveButton = menu.findItem(R.id.menu_user_profile_save).actionView?.findViewById<MaterialButton>(R.id.menu_user_profile_save_button)
            saveButton?.setOnClickListener { updateProfile() }
            // Called directly so the first menu shown already matches the current editMode.
            onPrepareMenu(menu)
        }

        // Consumes selections of the two button ids; the actual work runs in the listeners
        // attached in onCreateMenu.
        override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
            return when (menuItem.itemId) {
                R.id.menu_user_profile_edit_button -> true
                R.id.menu_user_profile_save_button -> true
                else -> false
            }
        }

        // Exactly one of the two items is visible, because editMode is either VIEW or EDIT.
        override fun onPrepareMenu(menu: Menu) {
            menu.findItem(R.id.menu_user_profile_edit).isVisible = editMode == UserInformationDetailFragmentMode.VIEW
            menu.findItem(R.id.menu_user_profile_save).isVisible = editMode == UserInformationDetailFragmentMode.EDIT
        }
    }

    /**
     * A null user is ignored. Otherwise the observer fills both panels from the emitted user and
     * re-attaches the button listeners. The picture, however, is read from THubManager.user rather
     * than from the emitted value.
     */
    private val onUserChange = Observer<User?> { loadedUser: User? ->
        loadedUser?.let { user ->
            updateProfilePicture()
            binding.buttonEditProfileImage.setOnClickListener(this)
            binding.buttonDeleteAccount.setOnClickListener(this)
            binding.userFullName.text = user.getFullName()
            binding.userEmail.text = user.email
            binding.userPhone.text = user.phoneNumber
            binding.userFirstNameEdit.setText(user.firstName)
            binding.userLastNameEdit.setText(user.lastName)
            binding.userEmailEdit.setText(user.email)
            binding.userPhoneEdit.setText(user.phoneNumber)
            // Re-applies the stored service choice after the edit fields are refilled.
            setSelectedService()
        }
    }

    /**
     * Registered as a property initializer, so registration happens while the fragment is being
     * constructed. The Activity Result API requires registration before the fragment is started.
     */
    private val customCropImage: ActivityResultLauncher<CropImageContractOptions> = registerForActivityResult(CropImageContract()) { result ->
        if (result.isSuccessful) {
            val uriContent = result?.uriContent
            val uriFilePath = result?.getUriFilePath(requireContext(), true).toString()
            // A content Uri is replaced by a file Uri built from the path that getUriFilePath
            // returns. Any other scheme is passed through unchanged.
            val uriCorrect = if (uriContent?.scheme?.contains("content") == true) {
                val builder = Uri.Builder()
                builder.scheme("file").appendPath(uriFilePath)
                builder.build()
            } else {
                uriContent
            }
            // Throws if a successful result carries no uriContent; the Uri goes to the view model,
            // not straight to the image view.
            updateProfilePicture(uriCorrect!!)
        } else {
            // A user cancellation gets its own message; any other error is printed and reported
            // with a generic message.
            if (result?.error is CropException.Cancellation) {
                Snackbar.make(requireView(), R.string.activity_thub_my_details_picture_taken_cancelled, Snackbar.LENGTH_LONG).show()
            } else {
                result?.error?.printStackTrace()
                Snackbar.make(requireView(), R.string.activity_thub_my_details_picture_taken_error, Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Left holds an in-memory Bitmap and Right holds a File. Both are loaded as a circle with the
     * memory and disk caches skipped, so each change is read from its source again.
     */
    protected val onProfilePictureChange = Observer<Either<Bitmap, File>?> { either ->
        either?.let {
            either.fold({ bitmap: Bitmap ->
                Glide.with(this)
                        .load(bitmap)
                        .circleCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_person_24)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(binding.profileImage)
            }) { file: File ->
                Glide.with(this)
                        .load(file)
                        .circleCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.ic_person_24)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .into(binding.profileImage)
            }
        }
    }

    /**
     * RUNNING starts the owner's spinner and every other status stops it. SUCCESS also switches
     * back to VIEW, which closes the edit panel after a save.
     */
    private val onNetworkStateChange = Observer<NetworkState.Status> { current: NetworkState.Status ->
        if (current == NetworkState.Status.RUNNING) {
            requireOwner.startSpinner()
        } else {
            if (current == NetworkState.Status.SUCCESS) {
                toggleEdit(UserInformationDetailFragmentMode.VIEW)
            }

            // Update the UI to tell the user when we have finished loading the data
            requireOwner.stopSpinner()
        }
    }

    /**
     * Runs next to a second error observer added in onCreateView, so every error reaches both.
     */
    private val onParseErrorChange = Observer<ErrorResult?> { result: ErrorResult? ->
        result?.let { parseError: ErrorResult ->
            diaplayParseError(parseError.cause, parseError.message)
        }
    }

    /**
     * When both sources are allowed, a dialog offers them separately and each button opens the
     * cropper with only its own source. Otherwise the cropper opens directly, with
     * includeDocuments passed as the gallery flag.
     */
    private fun chooseProfileImage(selectorTitle: CharSequence, cropperTitle: CharSequence, includeDocuments: Boolean, includeCamera: Boolean) {
        if (includeCamera && includeDocuments) {
            val selectorBinding = DialogImageSourceSelectBinding.inflate(LayoutInflater.from(requireContext()))
            // Declared before the listeners so their lambdas can capture it; it is assigned only
            // once show() returns the dialog.
            var dialog: AlertDialog? = null
            selectorBinding.cameraButton.setOnClickListener {
                dialog?.dismiss()
                startCropper(cropperTitle, includeCamera = true, includeGallery = false)
            }
            selectorBinding.documentsButton.setOnClickListener {
                dialog?.dismiss()
                startCropper(cropperTitle, includeCamera = false, includeGallery = true)
            }
            dialog = MaterialAlertDialogBuilder(requireActivity())
                    .setTitle(selectorTitle)
                    .setView(selectorBinding.root)
                    .show()
        } else {
            startCropper(cropperTitle, includeCamera, includeDocuments)
        }
    }

    /**
     * Does nothing while services is null, and otherwise requires church to be set. It builds a
     * fresh adapter and looks for the service whose storagedName equals the stored preference. For
     * example, a preference equal to the second service's storagedName sets selectedService to 1
     * and fills both text fields. If nothing matches, selectedService and the texts keep their
     * previous values.
     */
    private fun setSelectedService() {
        this.services?.let { services: List<Service> ->
            val churchId = church!!.id
            val storagedService = ServicesArea.getPreferredService(churchId)
            val adapter: ServicesAdapter = ServicesAdapter(requireContext(), services)
            binding.userChurchServiceEdit.setAdapter(adapter)
            // Picks made in the dropdown update selectedService through onItemClick.
            binding.userChurchServiceEdit.onItemClickListener = this
            storagedService?.let { k_preferred_service ->
                services.forEachIndexed { index: Int, service: Service ->
                if (k_preferred_service == service.storagedName) {
                    this.selectedService = index
                    val serviceString = serviceToString(service)
                    binding.userChurchServiceEdit.setText(serviceString, false)
                    binding.userChurchService.text = serviceString
                    // A non-local return from the inline forEachIndexed, which leaves
                    // setSelectedService at the first match.
                    return
                }
            }
            }
        }
    }

    /**
     * Opens the cropper with an oval, fixed 1:1 crop window no smaller than 128 by 128. It
     * requests a 512 by 512 JPEG at quality 90, and rotation and flipping are allowed.
     */
    private fun startCropper(title: CharSequence, includeCamera: Boolean, includeGallery: Boolean) {
        customCropImage.launch(
                CropImageContractOptions(
                        null,
                        CropImageOptions(
                                imageSourceIncludeGallery = includeGallery,
                                imageSourceIncludeCamera = includeCamera,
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
                                activityTitle = title,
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
                )
        )
    }

    /**
     * EDIT refills the edit fields from THubManager.user, which must be non-null, so unsaved text
     * from an earlier edit is discarded. Both modes then re-apply the service choice and ask the
     * owner to refresh the menu. When called from onCreateView, services is usually still null, so
     * setSelectedService does nothing yet.
     */
    private fun toggleEdit(state: UserInformationDetailFragmentMode) {
        editMode = state
        when (state) {
            UserInformationDetailFragmentMode.VIEW -> {
                binding.infoPanel.visibility = View.VISIBLE
                binding.editPanel.visibility = View.GONE
            }
            UserInformationDetailFragmentMode.EDIT -> {
                val user = THubManager.user!!
                binding.userFirstNameEdit.setText(user.firstName)
                binding.userLastNameEdit.setText(user.lastName)
                binding.userEmailEdit.setText(user.email)
                binding.userPhoneEdit.setText(user.phoneNumber)
                binding.infoPanel.visibility = View.GONE
                binding.editPanel.visibility = View.VISIBLE
            }
        }
        setSelectedService()
        owner?.invalidateDrawerMenu()
    }

    /**
     * Hides the keyboard, then runs the save on the main looper 200 ms later.
     */
    private fun updateProfile() {
        requireOwner.hideSoftKeyboard()
        val profileChangeWorker = Handler(Looper.getMainLooper())
        profileChangeWorker.postDelayed({ updateProfileLogic() }, 200)
    }

    /**
     * Missing text becomes an empty string for names and email, but the phone number stays null.
     */
    private fun updateProfileLogic() {
        val firstName = binding.userFirstNameEdit.text?.toString() ?: ""
        val lastName = binding.userLastNameEdit.text?.toString() ?: ""
        val email = binding.userEmailEdit.text?.toString() ?: ""
        val phoneNumber = binding.userPhoneEdit.text?.toString()
        // Update service
        val churchId = church!!.id
        val oldService = ServicesArea.getPreferredServiceTitle(churchId)
        // The preferred service is written only when its title differs from the stored title, so
        // two services with equal titles count as unchanged.
        if (selectedService != -1) {
            val service = services!![selectedService]
            if (service.title != oldService) {
                AppsUserDataRepository.setPreferredService(church!!.id, service)
            }
        }
        // Update profile
        val user = THubManager.user!!.clone()
        user.firstName = firstName
        user.lastName = lastName
        // Every save sends breezeUserId as null.
        user.breezeUserId = null
        user.email = email
        user.phoneNumber = phoneNumber
        requireOwner.currentFocus?.clearFocus()
        userModel.updateProfile(user)
    }

    /**
     * For example, reason "Timeout" and message "Retry" give "Error: Timeout" and "Retry" on two
     * lines; a null argument prints as "null". The OK action has an empty body and only dismisses
     * the indefinite snackbar.
     */
    protected fun diaplayParseError(reason: String?, message: String?) {
        val errorMessage: String = String.format("Error: %1\$s\n%2\$s", reason, message)
        Snackbar.make(requireView(), errorMessage, Snackbar.LENGTH_INDEFINITE).setAction(R.string.ok) { }.show()
    }

    /**
     * After super, a null church leaves the view unchanged.
     */
    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)

        newChurch?.let { churchToBeUpdated ->
            saveButton?.let { themeHelper.setChurchButtonInverseTheme(it) }

            binding.churchName.text = churchToBeUpdated.name
            binding.userChurchNameEdit.setText(churchToBeUpdated.name)

            // Retrieve an instance of the services area and display them
            servicesArea = churchToBeUpdated.getAreaByType<ServicesArea>("services")
            // Reset before the list is rebuilt, so an index into the previous church's services is
            // never reused.
            selectedService = -1
            // Services appear only when the church enables them and the services area has a
            // non-empty list.
            if (churchToBeUpdated.isDisplayServices && servicesArea?.services?.isNotEmpty() == true) {
                services = servicesArea!!.services
                binding.userChurchService.visibility = View.VISIBLE
                binding.userChurchServiceEdit.visibility = View.VISIBLE
                // Set the selected service
                setSelectedService()
            } else {
                services = null
                binding.userChurchService.visibility = View.GONE
                binding.userChurchServiceEdit.visibility = View.GONE
            }

            // These lines read the church property, not newChurch. For a Breeze church, picture
            // editing is turned off and its button is hidden.
            binding.profileImage.setClickable(!church!!.isBreeze)
            binding.buttonEditProfileImage.setClickable(!church!!.isBreeze)
            binding.buttonEditProfileImage.visibility = if (church!!.isBreeze) View.GONE else View.VISIBLE
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        _userModel = THubManager.userViewModel
    }

    /**
     * In EDIT, back returns to VIEW and is consumed; otherwise it is left to the caller.
     */
    override fun onBackPressed(): Boolean {
        if (editMode == UserInformationDetailFragmentMode.EDIT) {
            toggleEdit(UserInformationDetailFragmentMode.VIEW)
            return true
        }
        return false
    }

    /**
     * The picture button offers both camera and documents. The delete button hides the keyboard
     * and starts the delete-account flow with a null argument.
     */
    override fun onClick(v: View) = when (v.id) {
        R.id.button_edit_profile_image -> {
            val selectorTitle = getString(R.string.activity_thub_my_details_picture_selector_title)
            val cropperTitle = getString(R.string.activity_thub_my_details_picture_cropper_title)
            chooseProfileImage(selectorTitle, cropperTitle, true, true)
        }
        R.id.button_delete_account -> {
            requireOwner.hideSoftKeyboard()
            requireOwner.openDeleteAccountFlowFromStart(null)
        }
        else -> {}
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The binding must exist before toggleEdit, which writes to the panels.
        _binding = FragmentUserInformationDetailBinding.inflate(inflater, container, false)
        toggleEdit(UserInformationDetailFragmentMode.VIEW)
        // All observers are tied to viewLifecycleOwner, so they stop together with the view.
        userModel.user.observe(viewLifecycleOwner, onUserChange)
        userModel.profilePicture.observe(viewLifecycleOwner, onProfilePictureChange)
        userModel.networkStatus.observe(viewLifecycleOwner, onNetworkStateChange)
        userModel.error.observe(viewLifecycleOwner, onParseErrorChange)
        // Shows "cause: message" in an indefinite snackbar on the root view, alongside the one
        // posted by onParseErrorChange.
        userModel.error.observe(viewLifecycleOwner) { result ->
            result?.let { parseError ->
                val errorMessage = parseError.cause + ": " + parseError.message
                val snack = Snackbar.make(binding.root, errorMessage, Snackbar.LENGTH_INDEFINITE)
                snack.show()
            }
        }
        return binding.root
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The picked service is kept as its index into services and is read by updateProfileLogic.
        val service = parent?.getItemAtPosition(position) as? Service
        // The filter can reorder or shrink the adapter, so a position is not an index into
        // services; the item is looked up by equality instead. A missing item or a non-Service
        // item gives -1.
        selectedService = service?.let { services?.indexOf(it) } ?: -1
    }

    protected fun showNoPicture() {
        hasPhoto = false
        // Tints the placeholder icon with a fixed color; onResourceReady removes the tint again.
        binding.profileImage.imageTintList = ColorStateList.valueOf(Color.parseColor("#181F36"))
        binding.profileImage.setImageResource(R.drawable.ic_person_24)
    }

    /**
     * The displayed image changes only once the view model publishes the new picture to
     * profilePicture.
     */
    protected fun updateProfilePicture(profileUri: Uri) {
        userModel.updatePicture(profileUri)
    }

    /**
     * A null or blank URL, and likewise any load failure, falls back to showNoPicture. A
     * successful load clears the tint so the photo shows its own colors.
     */
    private fun updateProfilePicture() {
        val profilePicture = THubManager.user?.avatarImageUrl
        hasPhoto = !(profilePicture == null || profilePicture.isBlank())
        if (hasPhoto) {
            Glide.with(this)
                    .load(profilePicture)
                    .circleCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_person_24)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(object : CustomTarget<Drawable>() {
                        // Left empty, so the view keeps whatever drawable it last showed.
                        override fun onLoadCleared(placeholder: Drawable?) {}
                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            showNoPicture()
                        }

                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                            binding.profileImage.imageTintList = null
                            binding.profileImage.setImageDrawable(resource)
                        }
                    })
        } else {
            showNoPicture()
        }
    }

    private enum class UserInformationDetailFragmentMode {
        VIEW,
        EDIT
    }

    /**
     * An array adapter that renders [Service] items as text.
     */
    private class ServicesAdapter(
            context: Context,
            private val services: List<Service>
    ) : ArrayAdapter<Service>(context, R.layout.spinneritem_services, ArrayList(services)), Filterable {
        /**
         * Used by getView to inflate the platform's simple_spinner_item, whose root is a TextView,
         * as the cast below needs.
         */
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getView(position: Int, view: View?, viewGroup: ViewGroup): View {
            // check for reusable view, if none - inflate layout
            val reusableView = view ?: inflater.inflate(android.R.layout.simple_spinner_item, viewGroup, false)
            val spinnerItem = getItem(position)
            // now find and populate the view
            val textView = (reusableView as TextView?)!!
            textView.text = serviceToString(spinnerItem!!)
            return reusableView
        }

        /**
         * Matching always runs against the full list given to the constructor, not the adapter's
         * current contents, ignoring case. For example, "sun" matches the title "Sunday Worship".
         * A null constraint returns zero results, so publishResults restores the full list.
         */
        private val mFilter: Filter = object : Filter() {
            // Supplies the text that is put into the field when a suggestion is picked.
            override fun convertResultToString(resultValue: Any?): CharSequence = serviceToString(resultValue as Service)

            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val redultsList = FilterResults()
                constraint?.let {
                    val filteredList = ArrayList<Service>()
                    services.forEach { serv ->
                        val title = serv.title
                        if (title != null && title.contains(it.toString(), ignoreCase = true)) {
                            filteredList.add(serv)
                        }
                    }
                    redultsList.values = filteredList
                    redultsList.count = filteredList.size
                }
                return redultsList
            }

            override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
                clear()
                // Zero matches restore the whole list rather than leaving the dropdown empty.
                if (results != null && results.count > 0) {
                    @Suppress("UNCHECKED_CAST")
                    addAll(results.values as ArrayList<Service>)
                } else {
                    addAll(services)
                }
                notifyDataSetChanged()
            }
        }

        override fun getFilter() = mFilter
    }

    companion object {
        private const val DEBUG = false

        /**
         * Creates a new instance of this fragment using the provided arguments.
         *
         * @param args Bundle of arguments to supply to the fragment.
         */
        fun newInstance(args: Bundle?) = UserInformationDetailFragment().apply { arguments = args }

        /**
         * Destructuring takes Service's first four component functions, in the order days,
         * startTime, endTime, title. Equal times show once, so days "Sun" at "10:00" gives
         * "<title> - Sun @ 10:00". Different times give a range, such as "<title> - Sun @ 10:00 -
         * 11:00".
         */
        private fun serviceToString(service: Service): String {
            val (days, startTime, endTime, title) = service
            val occurenceString: String = if (startTime == endTime) {
                String.format("%1\$s @ %2\$s", days, startTime)
            } else {
                String.format("%1\$s @ %2\$s - %3\$s", days, startTime, endTime)
            }
            return "$title - $occurenceString"
        }
    }
}
