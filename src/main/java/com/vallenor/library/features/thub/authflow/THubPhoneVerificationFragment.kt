/*
 * Runs the phone-number step of a sign-in or sign-up flow. It collects a number and a country
 * picked from a flag spinner, checks it with libphonenumber, and asks the shared view model to
 * send an SMS code. The country choice and the stored phone live in the view model's thubAuthData,
 * which also seeds the initial spinner selection. The next button and the keyboard's Done action
 * both go through doNext, which calls validatePhoneNumber and then sendSMSCode. View state is only
 * usable between onCreateView and onDestroyView.
 */
package com.vallenor.library.features.thub.authflow

import android.content.Context
import android.os.Bundle
import android.telephony.PhoneNumberUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.databinding.FragmentThubPhoneVerificationBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.I18NUtil
import com.vallenor.library.util.NetworkState
import com.vallenor.library.util.hideSoftKeyboard
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.textfield.TextInputLayout
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import com.jsramraj.flags.Flags
import com.cyvaro.kmm.thub.TCMTHubAuthFlowManager

import java.util.Locale

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

import timber.log.Timber

/**
 * Registered as the click listener for the next and back buttons and as the editor-action listener
 * for the phone field, so onClick and onEditorAction dispatch by view id.
 */
class THubPhoneVerificationFragment : AbstractFragment<AbstractArea, ChurchActivity>(), View.OnClickListener,
    TextView.OnEditorActionListener {

    /**
     * Set in onCreateView and cleared in onDestroyView; the binding getter throws if it is read
     * outside that window.
     */
    private var _binding: FragmentThubPhoneVerificationBinding? = null
    private val binding: FragmentThubPhoneVerificationBinding
        get() = _binding!!

    /**
     * Obtained from the container flow via requireOwner, so this step shares auth data with the
     * other steps; cleared in onDestroyView.
     */
    private var vm: THubAuthFlowViewModel? = null

    private lateinit var countryCodeSpinner: Spinner
    private lateinit var adapter: PhoneFlagsDropdownAdapter

    /**
     * Updated by the keyboard listener; onClick reads it to decide whether to wait for the
     * keyboard to close before validating.
     */
    private var isKeyboardVisible = false
    private var keyboardUnregistrar: Unregistrar? = null

    private val phoneNumberUtil: PhoneNumberUtil = PhoneNumberUtil.getInstance()
    /**
     * Reused holder: validatePhoneNumber fills it, and doNext reads countryCode and nationalNumber
     * from it immediately afterwards, so doNext depends on that call just before it.
     */
    private val phoneNumber: Phonenumber.PhoneNumber = Phonenumber.PhoneNumber()

    companion object {
        private const val DEBUG = false
        fun newInstance(args: Bundle? = null) = THubPhoneVerificationFragment().apply {
            arguments = args
        }

        // Lives in the companion, so one list serves the whole process; setUpCountryCodes fills it
        // only once and later instances reuse it. Spinner positions index directly into it.
        val countries: MutableList<String> = mutableListOf<String>()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentThubPhoneVerificationBinding.inflate(inflater, container, false)

        vm = THubAuthContainerFlowFragment.getTHubAuthFlowViewModel(requireOwner)
        // Refocuses the phone field whenever the network status is anything other than RUNNING,
        // such as after a send attempt ends.
        vm!!.networkStatus.observe(viewLifecycleOwner) { status ->
            if (status != NetworkState.Status.RUNNING) {
                DeviceUtil.focusEditText(binding.phoneText, requireOwner)
            }
        }
        keyboardUnregistrar = KeyboardVisibilityEvent.registerEventListener(requireOwner) { isOpen ->
            this.isKeyboardVisible = isOpen
        }

        Flags.init(application)

        countryCodeSpinner = binding.phoneCountryCodeSpinner

        // The mode must already be set, or the !! throws; the when covers both modes without an
        // else.
        binding.title.text = when (vm?.getMode()?.value!!) {
            TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNIN -> getString(R.string.activity_user_signin_phone_verification_title)
            TCMTHubAuthFlowManager.TCMAuthStateMode.SIGNUP -> getString(R.string.activity_user_signup_phone_verification_title)
        }
        binding.phone.boxStrokeWidth = 0
        binding.nextButton.setOnClickListener(this)
        binding.backToEmailSignin.setOnClickListener(this)
        binding.phoneText.addTextChangedListener(ClearErrorTextWatcher(binding.phone))
        binding.phoneText.setOnEditorActionListener(this)

        setUpCountryCodes()

        // The adapter and the selection listener share the same list, so position p means
        // countries[p] in both.
        adapter = PhoneFlagsDropdownAdapter(requireActivity(), countries)
        countryCodeSpinner.adapter = adapter
        countryCodeSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // The selection is written into the shared auth data, and validatePhoneNumber
                // later uses it as the region for the libphonenumber check.
                vm!!.thubAuthData.phoneCountryCode = countries[position]
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                vm!!.thubAuthData.phoneCountryCode = null
            }

        }

        // Order of precedence: a country already stored in the view model, then one derived from a
        // stored phone, then the device's region.
        var countryCode: String? = vm!!.thubAuthData.phoneCountryCode
        // Derive the country from a stored "+<prefix> <number>" phone when none is selected yet
        if (countryCode == null) {
            vm!!.thubAuthData.authData.phone?.let { phone ->
                if (!phone.isBlank() && phone.startsWith("+")) {
                    phone.split(" ").let {
                        if (it.count() >= 2) {
                            countryCode = I18NUtil.getCountryCodeForPhonePrefix(it[0])
                            vm!!.thubAuthData.phoneCountryCode = countryCode
                            // For a stored "+44 1234567", it[0] is "+44", which is mapped to a
                            // country code, and "1234567" becomes the field text.
                            binding.phoneText.setText(it[1])
                        }
                    }
                }
            }
        }

        if (countryCode == null) {
            // Fallback to the device's current country, passed through validCountryCode first so
            // that codes outside the allowed set are not used.
            countryCode = I18NUtil.getRegionCountryCode(validCountryCode(I18NUtil.getCurrentCountry(application)))
        }

        // Posted so the selection is applied after the spinner has its adapter and layout; indexOf
        // gives -1 if the code is not in the list.
        countryCodeSpinner.post {
            countryCodeSpinner.setSelection(countries.indexOf(countryCode))
        }

        return binding.root
    }

    /**
     * Fills the shared list only when it is empty. It keeps codes that pass validCountryCode and
     * sorts them by country name. It then puts the US and the user's region near the top: with
     * region FR, the US goes to index 1, then FR goes to index 1, leaving the US at index 2.
     */
    private fun setUpCountryCodes() {
        if (countries.isEmpty()) {
            countries.addAll(I18NUtil.getCountryCodesByName().values.toMutableList().filter {
                validCountryCode(it) != null
            }.toMutableList())

            val namedCodes = I18NUtil.getCountryCodesByName().inverse()

            // namedCodes maps code to name; the !! holds because each kept code was taken from the
            // values of the same map.
            countries.sortBy { code ->
                return@sortBy namedCodes[code]!!
            }
            Timber.d("setUpCountryCodes() AFTER SORT")

            // Move the US and then the user's region to position 1 of the list.
            Locale.US.country.also {
                countries.remove(it)
                countries.add(1, it)
            }
            val regionCountryCode = I18NUtil.getRegionCountryCode(validCountryCode(I18NUtil.getCurrentCountry(application)))
            // Skipped when the region is the US, since the US is already placed.
            if (regionCountryCode != null && !Locale.US.country.equals(regionCountryCode)) {
                val regionName = I18NUtil.getCountryCodesByName().inverse()[regionCountryCode]
                countries.remove(regionCountryCode)
                if (regionName != null && validCountryCode(regionCountryCode) != null) {
                    countries.add(1, regionCountryCode)
                }
            }
        }
    }

    ///
    /// Validation code for country code
    ///

    private fun validCountryCode(code: String?): String? {
        // Returns the code unchanged when VALID_COUNTRY_CODES contains it, otherwise null; a null
        // input gives null.
        return code?.let {
            if (THubAuthFlowViewModel.VALID_COUNTRY_CODES.contains(code)) {
                code
            } else {
                null
            }
        }
    }

    private fun doNext() {
        if (validatePhoneNumber(true)) {
            // With countryCode 1 and nationalNumber 2025550123, this builds "+12025550123", with
            // no separators.
            val phone = String.format(
                "+%1\$s%2\$s", phoneNumber.countryCode.toString(), phoneNumber.nationalNumber.toString()
            )
            // The spinner title is set before the request, so the progress UI shows this message
            // while the SMS is sent.
            requireOwner.setSpinnerTitle(R.string.activity_user_signin_phone_verification_spinning_message)
            //send validation request
            vm!!.sendSMSCode(phone)
        }
    }

    ///
    /// Phone number validation
    ///
    private fun validatePhoneNumber(performUiUpdate: Boolean): Boolean {
        // With performUiUpdate false, the check runs without touching the error text or focus.
        // Once bail is set, each later step is skipped.
        var phone: String? = PhoneNumberUtils.stripSeparators(binding.phoneText.text.toString())
        var bail: Boolean = false
        // The prefix comes from the spinner's current item, while the region check below uses the
        // view model's stored code, which the selection listener sets from that same item.
        val phoneCode: String = countries[countryCodeSpinner.selectedItemPosition]
        val phoneCodePrefix = I18NUtil.getPhonePrefixForCountryCode(phoneCode)

        if (phone.isNullOrBlank()) {
            if (performUiUpdate) {
                binding.phone.error = getString(R.string.activity_thub_signup_error_required_field)
            }
            bail = true
        }

        // The national number is expected without the country prefix, so remove it if typed
        if (!bail && phone!!.contains(phoneCodePrefix)) {
            phone = phone.replace(phoneCodePrefix, "")
        }

        // After separators and the prefix are removed, the rest must parse as a Long, so letters
        // or a leftover plus sign fail here.
        if (!bail && phone!!.toLongOrNull() == null) {
            if (performUiUpdate) {
                binding.phone.error = getString(R.string.phone_validation_error)
            }
            bail = true
        }

        // real validation
        if (!bail) {
            // The number is built by hand from the national digits and the selected prefix rather
            // than parsed from text.
            phoneNumber.rawInput = phone
            phoneNumber.nationalNumber = phone!!.toLong()
            phoneNumber.countryCode = phoneCodePrefix.toInt()
            phoneNumber.countryCodeSource = Phonenumber.PhoneNumber.CountryCodeSource.FROM_NUMBER_WITH_PLUS_SIGN
            // isValidNumberForRegion checks the number's length and pattern against that region,
            // and checks that the prefix belongs to the region.
            if (!phoneNumberUtil.isValidNumberForRegion(phoneNumber, vm!!.thubAuthData.phoneCountryCode)) {
                if (performUiUpdate) {
                    binding.phone.error = getString(R.string.phone_validation_error)
                }
                bail = true
            }
        }
        // Only a successful check with UI updates hides the keyboard and clears focus.
        if (performUiUpdate && !bail) {
            requireOwner.hideSoftKeyboard(binding.phone.editText)
            binding.phone.clearFocus()
        }
        return !bail
    }

    ///
    /// UI support
    ///

    override fun notifyChurch(newChurch: Church?) {
        super.notifyChurch(newChurch)
        // The next button is re-themed only when a church is supplied.
        newChurch?.let {
            themeHelper.setChurchButtonInverseTheme(binding.nextButton)
        }
    }

    /**
     * Clears the error as the base watcher does, then revalidates silently on every text change.
     */
    private inner class ValidatingTextWatcher(inputLayout: TextInputLayout) : ClearErrorTextWatcher(inputLayout) {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(s, start, before, count)
            validatePhoneNumber(false)
        }
    }

    /**
     * The closed spinner shows a flag and the prefix in parentheses; dropdown rows add the country
     * name after the prefix.
     */
    private inner class PhoneFlagsDropdownAdapter(private val context: Context, private val items: List<String>) :
        BaseAdapter() {
        private fun getCustomView(
            position: Int, convertView: View?, parent: ViewGroup?, showNames: Boolean
        ): View {
            var layout: View
            // Reuses convertView when one is given, so rows are recycled instead of inflated
            // again.
            layout =
                convertView ?: LayoutInflater.from(context)
                    .inflate(R.layout.dropdownitem_country_flag_spinner, parent, false)
            val countryFlag = layout.findViewById<ImageView>(R.id.dropdown_country_flag)
            val countryCode = layout.findViewById<TextView>(R.id.dropdown_country_code)
            var code: String = (getItem(position) as String?)!!
            val description = I18NUtil.getCountryCodesByName().inverse()[code]
            countryCode.text = items[position]

            // A code with no country name gets a blank row with no flag.
            if (description.isNullOrBlank()) {
                countryFlag.setImageDrawable(null)
                countryCode.text = ""
            } else {
                // Flag lookup and formatting failures are printed, and the row keeps whatever was
                // already set.
                try {
                    countryFlag.setImageDrawable(Flags.forCountry(code))
                    if (showNames) {
                        countryCode.text = String.format(
                            "(%1\$s) %2\$s", I18NUtil.getPhonePrefixForCountryCode(code), description
                        )
                        // Dropdown rows set right padding equal to left padding; the closed view
                        // sets right padding to zero.
                        layout.setPadding(
                            layout.paddingLeft,
                            layout.paddingTop,
                            layout.paddingLeft,
                            layout.paddingBottom
                        )
                    } else {
                        countryCode.text = String.format(
                            "(%1\$s)", I18NUtil.getPhonePrefixForCountryCode(code)
                        )
                        layout.setPadding(layout.paddingLeft, layout.paddingTop, 0, layout.paddingBottom)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return layout
        }


        override fun getCount(): Int {
            return items.size
        }

        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
            return getCustomView(position, convertView, parent, true)
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // This is how we use it for the view.
            return getCustomView(position, convertView, parent, false)
        }


    }

    ///
    /// On click supports
    ///
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back_to_email_signin -> vm!!.startEmailSignIn()

            R.id.next_button -> {
                if (isKeyboardVisible) {
                    // The layout pass that follows the keyboard closing triggers doNext, so
                    // validation and the spinner title run on the settled layout.
                    binding.root.rootView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                        override fun onGlobalLayout() {
                            doNext()
                            // Removes itself so doNext runs only once per click.
                            binding.root.rootView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        }
                    })
                    requireOwner.hideSoftKeyboard()
                } else {
                    doNext()
                }
            }
        }
    }

    ///
    /// OnEditorActionListener
    ///

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (v.id) {
            R.id.phone_text -> {
                // Only the Done action on the phone field is consumed; other actions return false
                // so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    doNext()
                    return true
                }
            }
        }
        return false
    }

    ///
    /// UI support
    ///

    override fun onDestroyView() {
        super.onDestroyView()
        // Unregisters the keyboard listener so it stops updating this fragment, then drops the
        // binding and view model so they are not reused after the view is gone.
        keyboardUnregistrar?.unregister()
        keyboardUnregistrar = null
        _binding = null
        vm = null
    }

}
