/*
 * Runs a three-step account sign-up form inside a ChurchActivity bottom sheet. Step 0 takes email
 * and password, step 1 first and last name, and step 2 a PIN and its confirmation. The step field
 * indexes the parallel titles, dividers and fields arrays. animateToStep slides the old step's
 * views out and the new ones in, and swaps the divider weights and backgrounds. Buttons, keyboard
 * actions and back presses go through nextStep, which checks the current step and, on the last
 * step, calls createAccount; success then chains into login with the same credentials.
 */
package com.vallenor.library.features.thub

import android.animation.ObjectAnimator
import android.content.DialogInterface
import android.graphics.drawable.TransitionDrawable
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.lifecycleScope
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import arrow.core.Either

import com.vallenor.library.ChurchActivity
import com.vallenor.library.R
import com.vallenor.library.area.UserProfileArea
import com.vallenor.library.databinding.FragmentThubSignUpBinding
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.features.thub.identity.AbstractOAuthIdentityProvider
import com.vallenor.library.features.thub.identity.IdentityRegistry
import com.vallenor.library.features.thub.THubManager.LOGIN_RESULT
import com.vallenor.library.repository.ErrorResult
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.StringUtils
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.view.ClearErrorTextWatcher
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The fragment is its own click and editor-action listener; onCreateView registers it on all five
 * buttons or labels and all six text fields.
 */
class SignUpFragment : AbstractFragment<UserProfileArea, ChurchActivity>(), View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Set in onCreateView and cleared in onDestroyView, so binding throws if coroutine bodies or
     * dialog callbacks read it after the view is destroyed.
     */
    private var _binding: FragmentThubSignUpBinding? = null
    private val binding get() = _binding!!

    /**
     * Created in onCreateView and used as the wait spinner's background; later start and stop
     * calls assume it is non-null.
     */
    private var cpd: CircularProgressDrawable? = null

    /**
     * Index of the shown step, from 0 to 2. Only animateToStep assigns it, as its last statement,
     * so inside that method it still holds the step being left.
     */
    private var step: Int = 0

    /**
     * Parallel arrays indexed by step, filled in onCreateView before the first animateToStep call.
     * buttons[0] is the bottom group shown on step 0 and buttons[1] the group shown on steps 1 and
     * 2.
     */
    private val dividers = arrayOfNulls<View>(3)
    private val titles = arrayOfNulls<View>(3)
    private val fields = arrayOfNulls<View>(3)
    private val buttons = arrayOfNulls<View>(2)

    /**
     * Assigned in onCreateView; login dereferences it with !!.
     */
    var thubManager: THubManager? = null

    /**
     * Moves the form to finalStep. If it differs from step, separate Animation objects with their
     * own listeners are built for titles, field groups and bottom buttons, and the divider weights
     * and backgrounds animate in parallel. If it equals step, the step-0 layout is applied at once
     * with no animation.
     */
    private fun animateToStep(finalStep: Int) {
        // Read before the branch; in the no-transition branch prevDivider is the divider of step
        // itself.
        val prevDivider: View = dividers[step]!!
        val nextDivider: View = dividers[finalStep]!!
        if (step != finalStep) {
            // Going forward (for example 0 to 1) slides the old view out to the left and the new
            // one in from the right; going back reverses both directions.
            val slideOutAnimation: Animation = AnimationUtils.loadAnimation(
                getContext(),
                if (step < finalStep) R.anim.slide_out_left else R.anim.slide_out_right
            )
            val slideInAnimation: Animation = AnimationUtils.loadAnimation(
                getContext(),
                if (step < finalStep) R.anim.slide_in_right else R.anim.slide_in_left
            )

            // Snapshot of the step being left, because step is reassigned before the listeners
            // fire. The end callbacks hide the old title and field group through this value.
            val currentStep = step
            slideOutAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    titles[currentStep]!!.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            slideInAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    // The target title becomes visible only when its slide-in starts, so it never
                    // appears before it begins to move.
                    titles[finalStep]!!.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })

            // The outgoing divider shrinks from weight 3 to 1 over 500 ms while the incoming one
            // grows from 1 to 3. The wrapper supplies the weight getter and setter that
            // ObjectAnimator drives.
            val prevAnimation = ObjectAnimator.ofFloat(
                ViewWeightAnimationWrapper(prevDivider), "weight",
                3f, 1f
            )
            prevAnimation.duration = 500

            ObjectAnimator.ofFloat(
                ViewWeightAnimationWrapper(prevDivider), "weight", 3f,
                1f
            )

            val nextAnimation = ObjectAnimator.ofFloat(
                ViewWeightAnimationWrapper(nextDivider), "weight", 1f, 3f
            )
            nextAnimation.duration = 500

            // The casts throw unless each divider's background is a TransitionDrawable. Reversing
            // the old divider and starting the new one runs over the same 500 ms as the weight
            // change.
            val prevBackground = prevDivider.background as TransitionDrawable
            prevBackground.reverseTransition(500)
            val nextBackground = nextDivider.background as TransitionDrawable
            nextBackground.startTransition(500)


            var slideOutAnimation2: Animation = AnimationUtils.loadAnimation(
                getContext(),
                if (step < finalStep) R.anim.slide_out_left else R.anim.slide_out_right
            )
            var slideInAnimation2: Animation = AnimationUtils.loadAnimation(
                getContext(),
                if (step < finalStep) R.anim.slide_in_right else R.anim.slide_in_left
            )


            slideOutAnimation2.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                }

                override fun onAnimationEnd(animation: Animation) {
                    fields[currentStep]!!.visibility = View.GONE
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })
            slideInAnimation2.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {
                    fields[finalStep]!!.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animation) {
                    // Focus moves into the new field group only after its slide-in has finished.
                    fields[finalStep]!!.requestFocus()
                }

                override fun onAnimationRepeat(animation: Animation) {
                }
            })


            var slideOutAnimation3: Animation? = null
            var slideInAnimation3: Animation? = null
            // The bottom buttons change only when entering or leaving step 0. For 0 to 1,
            // buttonPrev is buttons[0] and buttonNext is buttons[1]. For 2 to 0 they swap. For 1
            // to 2 or back, both are null, so the shown group stays and no button animation is
            // built.
            val buttonPrev =
                if (step == 0) buttons[0] else (if (finalStep == 0) buttons[1] else null)
            val buttonNext =
                if (step == 0) buttons[1] else (if (finalStep == 0) buttons[0] else null)
            if (buttonPrev != null && buttonNext != null) {
                slideOutAnimation3 = AnimationUtils.loadAnimation(
                    getContext(),
                    if (step < finalStep) R.anim.slide_out_left else R.anim.slide_out_right
                )
                slideInAnimation3 = AnimationUtils.loadAnimation(
                    getContext(),
                    if (step < finalStep) R.anim.slide_in_right else R.anim.slide_in_left
                )

                slideOutAnimation3.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                    }

                    override fun onAnimationEnd(animation: Animation) {
                        buttonPrev.setVisibility(View.GONE)
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
                slideInAnimation3.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {
                        buttonNext.setVisibility(View.VISIBLE)
                    }

                    override fun onAnimationEnd(animation: Animation) {
                    }

                    override fun onAnimationRepeat(animation: Animation) {
                    }
                })
            }

            // Everything starts at once; the slide durations come from the anim resources, the
            // divider durations from the 500 ms set above.
            prevAnimation.start()
            nextAnimation.start()
            titles[step]!!.startAnimation(slideOutAnimation)
            titles[finalStep]!!.startAnimation(slideInAnimation)
            fields[step]!!.startAnimation(slideOutAnimation2)
            fields[finalStep]!!.startAnimation(slideInAnimation2)
            // The third animations are created only when both buttons are non-null, which is what
            // makes the !! below hold.
            if (slideOutAnimation3 != null) {
                buttonPrev!!.startAnimation(slideOutAnimation3)
            }
            if (slideInAnimation3 != null) {
                buttonNext!!.startAnimation(slideInAnimation3)
            }
        } else {
            // No transition: lay out the first step directly
            val divider = dividers[0]
            // Whatever finalStep is, this lays out step 0: divider 0 weighted 3, title, fields and
            // buttons[0] of step 0 visible, and the rest hidden.
            ViewWeightAnimationWrapper(divider!!).setWeight(3f)

            val background = prevDivider.background as TransitionDrawable
            // A duration of 0 puts the drawable straight into its end state with no visible fade.
            background.startTransition(0)
            titles[0]!!.visibility = View.VISIBLE
            titles[1]!!.visibility = View.GONE
            titles[2]!!.visibility = View.GONE
            fields[0]!!.visibility = View.VISIBLE
            fields[1]!!.visibility = View.GONE
            fields[2]!!.visibility = View.GONE
            buttons[0]!!.visibility = View.VISIBLE
            buttons[1]!!.visibility = View.GONE
        }

        // step changes at once, before any animation ends, so a call made while animations run
        // starts from the new step.
        step = finalStep
    }

    /**
     * Submits the form. All five values are read on the main thread before the coroutine, so the
     * IO block never touches views.
     */
    private fun createAccount(v: View) {
        DeviceUtil.hideSoftKeyboard(v, owner)

        binding.waitSpinner.visibility = View.VISIBLE
        cpd!!.start()

        val email = binding.email.text.toString()
        val password = binding.passwordText.text.toString()
        val firstName = binding.firstnameText.text.toString()
        val lastName = binding.lastnameText.text.toString()
        val pin = binding.pinText.text.toString()

        binding.pin.clearFocus()
        binding.confirmpin.clearFocus()

        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Any exception from the repository becomes an Either.Left with title "Error" and the
            // exception's message, so the code after this block always receives an Either.
            val resultFuture: Either<ErrorResult, Boolean> = withContext(Dispatchers.IO) {
                try {
                    return@withContext AppsUserDataRepository.createAccount(
                        email,
                        password,
                        firstName,
                        lastName,
                        pin
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext Either.Left(ErrorResult("Error", e.localizedMessage))
                }
            }
            // Any Right goes on to login, whatever Boolean it carries; the spinner keeps running,
            // and login starts it again itself.
            if (resultFuture is Either.Right) {
                login(email, password)
            } else {
                //Error
                cpd!!.stop()
                binding.waitSpinner.visibility = View.GONE
                // Animates back from the current step to the first step.
                animateToStep(0)
                errorDialog((resultFuture as Either.Left).value.message ?: "")
            }
        }
    }

    /**
     * Shows a creation error. "Ok, try again" only dismisses, which leaves the user on the form at
     * step 0. "Cancel" also closes the user bottom sheet.
     */
    private fun errorDialog(errorMessage: String) {
        (owner as ChurchActivity).showDialog(
            MaterialAlertDialogBuilder(owner!!)
                .setTitle(R.string.activity_thub_signup_dialog_title)
                .setMessage("Error creating the account.\n" + errorMessage)
                .setPositiveButton("Ok, try again") { dialogInterface: DialogInterface, i: Int ->
                    binding.waitSpinner.visibility = View.GONE
                    dialogInterface.dismiss()
                }
                .setNegativeButton("Cancel") { dialogInterface: DialogInterface, i: Int ->
                    dialogInterface.dismiss()
                    (owner as ChurchActivity).closeUserBottomSheet()
                }
        )
    }

    /**
     * Signs in after account creation. message is written inside the IO block and read on the main
     * thread after withContext returns.
     */
    private fun login(email: String, password: String) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            binding.waitSpinner.visibility = View.VISIBLE
            cpd!!.start()

            var message: String? = null

            // A Left keeps its message and yields NOT_LOGGED_IN. A thrown exception also yields
            // NOT_LOGGED_IN, but leaves message null, so the error dialog then has no body text.
            val result: LOGIN_RESULT = withContext(Dispatchers.IO) {
                try {
                    val result: Either<ErrorResult, LOGIN_RESULT> =
                        thubManager!!.loginWithEmailPassword(
                            owner!!,
                            email,
                            password
                        )
                    if (result is Either.Right) {
                        return@withContext result.value
                    } else {
                        message = (result as Either.Left<ErrorResult>).value.message
                        return@withContext LOGIN_RESULT.NOT_LOGGED_IN
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@withContext LOGIN_RESULT.NOT_LOGGED_IN
                }
            }

            binding.waitSpinner.visibility = View.GONE
            cpd!!.stop()
            // If data was restored, the activity finishes. A plain login hands the fragment's
            // arguments to afterSuccessfulLogin. A failure offers a retry, which only dismisses,
            // or a skip, which closes the bottom sheet.
            when (result) {
                LOGIN_RESULT.LOGGED_IN_AND_DATA_RESTORED -> (owner as ChurchActivity).finish()
                LOGIN_RESULT.LOGGED_IN -> (activity as ChurchActivity).afterSuccessfulLogin(arguments)
                LOGIN_RESULT.NOT_LOGGED_IN -> (owner as ChurchActivity).showDialog(
                    MaterialAlertDialogBuilder(requireActivity())
                        .setTitle(R.string.activity_thub_userpassword_authenticating_error_dialog_title)
                        .setMessage(message)
                        .setPositiveButton(R.string.activity_thub_userpassword_authenticating_error_dialog_tryagain_button) { dialogInterface: DialogInterface, i: Int ->
                            dialogInterface.dismiss()
                        }
                        .setNegativeButton(R.string.activity_thub_userpassword_authenticating_error_dialog_skip_button) { dialogInterface: DialogInterface, i: Int ->
                            dialogInterface.dismiss()
                            (activity as ChurchActivity).closeUserBottomSheet()
                        }
                )
            }
        }
    }

    /**
     * Steps 0 and 1 advance by one after passing validation; step 2 submits instead. When
     * validation fails, step stays the same and the field errors remain shown.
     */
    private fun nextStep(v: View) {
        if (verifyStep()) {
            if (step < 2) {
                animateToStep(step + 1)
            } else {
                createAccount(v)
            }
        }
    }

    /**
     * Checks only the fields of the current step. Every check runs, not just up to the first
     * failure, so each bad field shows its error at once. The ClearErrorTextWatchers clear an
     * error as soon as that field's text changes.
     */
    private fun verifyStep(): Boolean {
        var valid = true
        when (step) {
            0 -> {
                val email = binding.email.text.toString()
                val password = binding.passwordText.text.toString()

                if (StringUtils.isBlank(email)) {
                    binding.username.error =
                        getString(R.string.activity_thub_signup_error_required_field)
                    valid = false
                }

                if (StringUtils.isBlank(password)) {
                    binding.password.error =
                        getString(R.string.activity_thub_signup_error_required_field)
                    valid = false
                }
            }

            1 -> {
                val firstName = binding.firstnameText.text.toString()
                val lastName = binding.lastnameText.text.toString()

                if (StringUtils.isBlank(firstName)) {
                    binding.firstname.error =
                        getString(R.string.activity_thub_signup_error_required_field)
                    valid = false
                }

                if (StringUtils.isBlank(lastName)) {
                    binding.lastname.error =
                        getString(R.string.activity_thub_signup_error_required_field)
                    valid = false
                }
            }

            2 -> {
                val pin = binding.pinText.text.toString()
                val confirmPin = binding.confirmpinText.text.toString()

                if (StringUtils.isBlank(pin)) {
                    binding.pin.error = getString(R.string.activity_thub_signup_error_required_field)
                    valid = false
                }

                // Exact string comparison. For example, PIN "1234" with confirmation "1243" flags
                // the confirmation. A blank PIN with a blank confirmation fails only the
                // required-field check.
                if (!pin.equals(confirmPin)) {
                    binding.confirmpin.error = "Should be equal to Pin"
                    valid = false
                }
            }

            else -> {
                // Any step outside 0 to 2 counts as invalid, so nextStep does nothing.
                valid = false
            }
        }
        return valid
    }

    /**
     * Back goes one step back and consumes the event; only at step 0 does the superclass decide.
     */
    override fun onBackPressed(): Boolean {
        val logMessage = "onBackPressed() step: " + step
        // The step is logged only when DEBUG is true.
        if (DEBUG) {
            Log.d(TAG, logMessage)
        }

        if (step > 0) {
            animateToStep(step - 1)
            return true
        } else {
            return super.onBackPressed()
        }
    }

    /**
     * The login and next buttons both advance through nextStep. Prev moves back only above step 0.
     * The sign-in message opens the auth flow, and the Facebook button starts an OAuth request
     * with the SIGN_UP intention, both passing the fragment's arguments.
     */
    override fun onClick(v: View) {
        val id = v.id

        if (id == R.id.login_button) {
            nextStep(v)
        } else if (id == R.id.prev_button) {
            if (step > 0) {
                animateToStep(step - 1)
            }
        } else if (id == R.id.next_button) {
            nextStep(v)
        } else if (id == R.id.signin_message) {
            (owner as ChurchActivity).openTHubAuthFlow(arguments, true)
        } else if (id == R.id.fb_button) {
            IdentityRegistry.FACEBOOK_OAUTH2.makeAuthRequest(owner as ChurchActivity, arguments, AbstractOAuthIdentityProvider.Companion.INTENTION.SIGN_UP)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // thubManager is fetched again each time the view is created.
        thubManager = THubManager
        // The views are inflated fresh each time and released again in onDestroyView.
        _binding = FragmentThubSignUpBinding.inflate(inflater, container, false)

        binding.toolbar.title = null

        binding.toolbar.navigationIcon = null

        // The close icon is tinted light gray. The listener ignores which item was clicked: any
        // menu item closes the user bottom sheet.
        binding.toolbar.inflateMenu(R.menu.menu_user_login)
        val menuClose = binding.toolbar.menu.findItem(R.id.menu_close)
        menuClose.icon!!.setTint(resources.getColor(R.color.lightGray))
        binding.toolbar.setOnMenuItemClickListener {
            (owner as ChurchActivity).closeUserBottomSheet()
            true
        }
        // The arrays must hold the new views before animateToStep runs at the end of this method,
        // because it dereferences them with !!.
        titles[0] = binding.title1
        titles[1] = binding.title2
        titles[2] = binding.title3

        dividers[0] = binding.divider1
        dividers[1] = binding.divider2
        dividers[2] = binding.divider3

        fields[0] = binding.fieldsGroup1
        fields[1] = binding.fieldsGroup2
        fields[2] = binding.fieldsGroup3
        buttons[0] = binding.bottomGroup1
        buttons[1] = binding.bottomGroup2


        // Spinner drawn with the two theme colors and a 4 dp stroke. The spinner stays hidden
        // until a request starts.
        cpd = CircularProgressDrawable(
            requireContext()
        )
        cpd!!.setColorSchemeColors(
            resources.getColor(R.color.cyvaroTHubPrimary),
            resources.getColor(R.color.cyvaroTHubSecondary)
        )
        cpd!!.setStrokeWidth(ThemeHelper.dipToPixels(4f))
        binding.waitSpinnerImage.background = cpd
        binding.waitSpinner.visibility = View.GONE

        // Each watcher is tied to the layout that shows the error for its text field.
        binding.email.addTextChangedListener(ClearErrorTextWatcher(binding.username))
        binding.passwordText.addTextChangedListener(ClearErrorTextWatcher(binding.password))

        binding.firstnameText.addTextChangedListener(ClearErrorTextWatcher(binding.firstname))
        binding.lastnameText.addTextChangedListener(ClearErrorTextWatcher(binding.lastname))

        binding.pinText.addTextChangedListener(ClearErrorTextWatcher(binding.pin))
        binding.confirmpinText.addTextChangedListener(ClearErrorTextWatcher(binding.confirmpin))

        // All six fields route their keyboard actions to onEditorAction.
        binding.email.setOnEditorActionListener(this)
        binding.passwordText.setOnEditorActionListener(this)

        binding.firstnameText.setOnEditorActionListener(this)
        binding.lastnameText.setOnEditorActionListener(this)

        binding.pinText.setOnEditorActionListener(this)
        binding.confirmpinText.setOnEditorActionListener(this)

        binding.loginButton.setOnClickListener(this)
        binding.prevButton.setOnClickListener(this)
        binding.nextButton.setOnClickListener(this)
        binding.signinMessage.setOnClickListener(this)
        binding.fbButton.setOnClickListener(this)

        val args = arguments
        if (args != null) {
            val email = args.getString(ARGS_EMAIL)
            // A given email is filled in and its layout disabled, so it can't be edited, and the
            // first title switches to the password wording.
            if (StringUtils.isNotBlank(email)) {
                binding.email.setText(email)
                binding.username.isEnabled = false
                binding.title1.setText(R.string.activity_thub_signup_password_title)
            }
            val firstName = args.getString(ARGS_FIRST_NAME)
            val lastName = args.getString(ARGS_LAST_NAME)
            // Names are prefilled only when firstName is non-blank. In that case a missing
            // lastName leaves that field empty. trim drops leading and trailing spaces and
            // control characters (everything up to ' ').
            if (StringUtils.isNotBlank(firstName)) {
                binding.firstnameText.setText(firstName!!.trim { it <= ' ' })
                binding.lastnameText.setText(lastName?.trim { it <= ' ' })
            }
        }

        // Here finalStep equals step, so the no-animation branch applies the step-0 layout.
        animateToStep(step)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so later binding reads throw instead of reaching the old view tree.
        _binding = null
    }

    /**
     * On Next, the first field of a pair (email, first name, PIN) moves focus to its partner's
     * layout. Next on any other field, or Done on any field, calls nextStep. Both cases consume
     * the event; any other action returns false.
     */
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_NEXT) {
            var nextField: LinearLayout? = null
            when (v.id) {
                R.id.email -> nextField = binding.password
                R.id.firstname_text -> nextField = binding.lastname
                R.id.pin_text -> {
                    nextField = binding.confirmpin
                }

                else -> {
                    nextStep(v)
                    return true
                }
            }
            // Focus is requested on the enclosing layout, not directly on the text field.
            nextField.requestFocus()
            return true
        } else if (actionId == EditorInfo.IME_ACTION_DONE) {
            nextStep(v)
            return true
        }
        return false
    }

    /**
     * Lets ObjectAnimator animate a view's LinearLayout weight through the "weight" property,
     * which it resolves to getWeight and setWeight. Construction throws IllegalArgumentException
     * when the view's layout params are not LinearLayout.LayoutParams.
     */
    class ViewWeightAnimationWrapper(val view: View) {
        init {
            require(view.layoutParams is LinearLayout.LayoutParams) { "The view should have LinearLayout as parent" }
        }

        fun getWeight() = (view.layoutParams as LinearLayout.LayoutParams).weight

        fun setWeight(weight: Float) {
            (view.layoutParams as LinearLayout.LayoutParams).weight = weight
            // Changing the weight alone doesn't move anything; the parent must lay out again for
            // the new weight to show.
            view.parent.requestLayout()
        }
    }

    companion object {
        private val TAG: String = SignUpFragment::class.java.simpleName
        private const val DEBUG = false

        const val ARGS_EMAIL: String = "ARGS_EMAIL"
        const val ARGS_FIRST_NAME: String = "ARGS_FIRST_NAME"
        const val ARGS_LAST_NAME: String = "ARGS_LAST_NAME"

        /**
         * The given bundle, which may be null, becomes the fragment's arguments unchanged.
         */
        fun newInstance(args: Bundle?): SignUpFragment {
            val fragment = SignUpFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Writes the three prefill keys into the given bundle itself, or into a new one if none is
         * given. Null values are stored as null, and onCreateView treats them like blank ones.
         */
        fun newInstanceWithData(
            args: Bundle?,
            email: String?,
            firstName: String?,
            lastName: String?
        ): SignUpFragment {
            val fragment = SignUpFragment()
            val fragmentArguments = args ?: Bundle()
            fragmentArguments.putString(ARGS_EMAIL, email)
            fragmentArguments.putString(ARGS_FIRST_NAME, firstName)
            fragmentArguments.putString(ARGS_LAST_NAME, lastName)
            fragment.arguments = fragmentArguments
            return fragment
        }

        /**
         * Same as newInstance with null arguments, so nothing is prefilled.
         */
        fun newInstance(): SignUpFragment {
            return newInstance(null)
        }
    }
}
