/*
 * Shows a note page in the inherited web browser and keeps the reader's fill-in answers in step
 * with it. onItemSelected loads a note's alternateURL, and onPageFinished then has page script
 * fill its fields through the notesInterface bridge's getStoredNotes. The save and email bar
 * animates in and out as pages load and the keyboard opens. On leaving the note page, switching
 * notes or stopping, callStoreNotes reads getFillinNotes() from the page and passes it to
 * doStoreNotes, which uses the subclass's getNoteToStore and NotesArea. The save button sends the
 * page's data to a ViewModel job that stores the notes, posts them with the app loader and writes
 * the response to a downloads file.
 */
package com.vallenor.library.features.notes

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.vallenor.library.LibApplication
import com.vallenor.library.R
import com.vallenor.library.analytics.Stats
import com.vallenor.library.area.AbstractArea
import com.vallenor.library.area.DownloadsArea
import com.vallenor.library.area.NotesArea
import com.vallenor.library.features.WebBrowserFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Note
import com.vallenor.library.util.DeviceUtil
import com.vallenor.library.util.ThemeHelper
import com.vallenor.library.util.Utils
import com.vallenor.library.util.executeAsyncTask
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder

import java.io.FileOutputStream
import java.io.OutputStreamWriter

import kotlinx.coroutines.Job

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent

import org.json.JSONObject

import timber.log.Timber

abstract class AbstractNoteDetailFragment<A> : WebBrowserFragment<A>() where A : AbstractArea {

    companion object {

        private const val DEBUG = false
    }

    /**
     * Built directly rather than through a provider, so the fragment cancels its job itself in
     * onDestroy.
     */
    private val saveNoteViewModel = NoteDownloaderViewModel()

    /**
     * The note being shown; its alternateURL is compared with WebView URLs to decide when answers
     * are loaded, shown or stored.
     */
    private var note: Note? = null

    /**
     * Set when a new note's URL is loaded, so that the next onPageFinished clears back history and
     * the previous note can't be reached with Back.
     */
    private var clearHistory: Boolean = false
    private lateinit var buttonsBar: View
    private lateinit var emailNotesButton: MaterialButton
    private lateinit var saveNotesButton: MaterialButton
    /**
     * The open animation shows the bar and enables the buttons when it starts; the close animation
     * hides and disables them when it ends.
     */
    private lateinit var buttonsBarOpenAnimation: Animation
    private lateinit var buttonBarCloseAnimation: Animation

    override val layoutId: Int
        get() = R.layout.fragment_notedetail_webbrowser

    override var title: String?
        get() {
            val note = this.note
            if (note != null) {
                return note.title
            }
            return super.title
        }
        set(value) {
            super.title = value
        }

    override var church: Church?
        get() = super.church
        set(value) {
            // Re-themes both note buttons whenever a non-null church is set; this reads the
            // lateinit button fields, so it needs onCreateView to have run first.
            if (DEBUG)
                Timber.i("SET CHURCH = ${value?.name}")
            super.church = value
            if (value != null) {
                themeHelper.setChurchButtonInverseTheme(
                    emailNotesButton,
                    saveNotesButton,
                )
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        this.buttonsBar = view.findViewById(R.id.notes_button_group)
        // Starts GONE so that the GONE check in showButtonsBar lets the first open animation run.
        this.buttonsBar.visibility = View.GONE

        this.emailNotesButton = this.buttonsBar.findViewById(R.id.email_notes_button)
        this.emailNotesButton.setOnClickListener(this.emailNotesClickListener)

        this.saveNotesButton = this.buttonsBar.findViewById(R.id.save_notes_button)
        this.saveNotesButton.setOnClickListener(this.saveNotesClickListener)

        this.buttonsBarOpenAnimation = AnimationUtils.loadAnimation(owner, R.anim.open_fab)
        this.buttonBarCloseAnimation = AnimationUtils.loadAnimation(owner, R.anim.close_fab)

        this.buttonsBarOpenAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                this@AbstractNoteDetailFragment.buttonsBar.visibility = View.VISIBLE
                this@AbstractNoteDetailFragment.enableNoteButtons(true)
            }

            override fun onAnimationEnd(animation: Animation) {
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })
        this.buttonBarCloseAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
            }

            override fun onAnimationEnd(animation: Animation) {
                this@AbstractNoteDetailFragment.buttonsBar.visibility = View.GONE
                this@AbstractNoteDetailFragment.enableNoteButtons(false)
            }

            override fun onAnimationRepeat(animation: Animation) {
            }
        })

        val activity = this.requireActivity()
        // Tied to the view lifecycle: while the keyboard is up, the bar and the owner's bottom
        // menu are hidden, and both come back when it closes.
        KeyboardVisibilityEvent.setEventListener(
            activity,
            this.viewLifecycleOwner,
        ) { keyboardVisible ->
            if (keyboardVisible) {
                this.hideButtonsBar()
            } else {
                this.showButtonsBar()
            }
            this.requireOwner.showBottomMenu(!keyboardVisible)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // With the note cleared, the next onItemSelected treats any item as new and loads it
        // again.
        this.note = null
    }

    override fun onDestroy() {
        // Cancels before super so that a running save job stops once the fragment is gone.
        this.saveNoteViewModel.cancel()
        super.onDestroy()
    }

    /**
     * Reloads only when the WebView exists and the item is a different instance (identity, not
     * equality). The note field is still updated when nothing reloads, including to null;
     * selecting the same instance twice just reassigns it.
     */
    fun onItemSelected(item: Note?) {
        if (DEBUG)
            Timber.d("item=$item >>> note=${note?.title}")
        if (this._webView != null && item != null) {
            val oldNote = this.note
            if (oldNote !== item) {
                Stats.logItem(church, area, item)
                if (DEBUG)
                    Timber.d("note = $item")
                if (oldNote != null) {
                    // Has to run before loadUrl, because callStoreNotes evaluates getFillinNotes()
                    // in the page that is shown at that moment.
                    this.callStoreNotes(oldNote)
                }
                // The buttons stay disabled until onPageFinished confirms that the note's page has
                // loaded.
                this.enableNoteButtons(false)
                this.webView.stopLoading()
                this.webView.loadUrl(item.alternateURL!!)
                this.clearHistory = true
                if (DEBUG)
                    Timber.d("clearHistory = $clearHistory (B)")
            }
        }
        this.note = item
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        if (DEBUG)
            Timber.d("FINISH URL $url")

        if (this.clearHistory) {
            this.clearHistory = false
            if (DEBUG)
                Timber.d("clearHistory = $clearHistory >> CLEAR HISTORY")
            this.webView!!.clearHistory()
        }
        val note = this.note
        if (DEBUG)
            Timber.d("note = $note")
        // Only when the finished URL is the note's own does the page get filled and the buttons
        // enabled. After following a link away from the note, the bar is hidden instead.
        if (note != null && note.alternateURL == url) {
            if (DEBUG)
                Timber.d("set data ${note.data}")
            // %1$s becomes the note URL, so getStoredNotes gets back the same URL it then compares
            // with the current note.
            val js = String.format(
                "hideButton();populateFillinNotes(notesInterface.getStoredNotes('%1\$s'));",
                note.alternateURL,
            )
            this.webView!!.evaluateJavascript(js, null)
            this.enableNoteButtons(true)
        } else {
            this.hideButtonsBar()
        }
    }

    override fun onPageStarted(view: WebView?, url: String?) {
        super.onPageStarted(view, url)
        val note = this.note
        // Shows the bar as soon as the note page starts loading; the open animation's start
        // listener also enables the buttons.
        if (note != null && note.alternateURL == url) {
            this.showButtonsBar()
        }
    }

    override fun onStop() {
        val note = this.note
        // Stores only while the WebView still shows the note page; on any other page
        // getFillinNotes would read the wrong content.
        if (note != null
            && note.alternateURL != null
            && note.alternateURL == this.webView!!.url
        ) {
            this.callStoreNotes(note)
        }
        super.onStop()
    }

    /**
     * Maps a page URL to the Note record that NotesArea.saveNote should write. Exceptions thrown
     * here are caught and logged by doStoreNotes.
     */
    abstract fun getNoteToStore(url: String?): Note

    override fun addJavaScriptInterfaces() {
        super.addJavaScriptInterfaces()
        // This name must match the script in onPageFinished, which calls
        // notesInterface.getStoredNotes.
        this.webView.addJavascriptInterface(WebViewInterface(), "notesInterface")
    }

    /**
     * Pre-fills the address saved for the current church. On send it checks the trimmed address,
     * saves it for that church, stores the current answers and then asks the page script to send
     * them. An invalid address opens an error dialog.
     */
    private val emailNotesClickListener = View.OnClickListener { _ ->
        val note = this.note
        if (note != null) {
            val fragment = this
            val inputText = EditText(this.owner)
            inputText.setText(this.retrieveNotesEmail())
            inputText.setSingleLine()
            inputText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS

            val container = FrameLayout(fragment.requireOwner)
            val params = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
            )
            // 10 dp of left and right margin, converted to pixels.
            val margin = ThemeHelper.dipToPixels(10.0f).toInt()
            params.leftMargin = margin
            params.rightMargin = margin
            inputText.layoutParams = params
            container.addView(inputText)
            container.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,
            )
            val emailDialog = MaterialAlertDialogBuilder(fragment.requireOwner)
                .setView(container)
                .setTitle(R.string.sermon_notes_email_dialog_title)
                .setPositiveButton(R.string.sermon_notes_email_dialog_send) { dialog, _ ->
                    Timber.d("emailDialog.PositiveButton..onClick()")
                    // The trim predicate drops every character with a code at or below space, so
                    // control characters go as well as spaces.
                    val email = inputText.text.toString().trim { it <= ' ' }
                    if (Utils.isEmailValid(email)) {
                        fragment.storeNotesEmail(email)
                        this.callStoreNotes(this.note)
                        this.callEmailNotes(email)
                        dialog.dismiss()
                    } else {
                        this.showBadEmailDialog()
                    }
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                }
            val dialog = fragment.requireOwner.showDialog(emailDialog)
            // Focus is requested once the dialog is shown, when the edit text is attached to a
            // window.
            dialog.setOnShowListener { DeviceUtil.focusEditText(inputText, fragment.requireOwner) }
        }
    }

    private val saveNotesClickListener = View.OnClickListener { _ ->
        val note = this.note
        if (note != null) {
            this.callSaveNotesUrl()
        }
    }

    private fun retrieveNotesEmail(): String? {
        // Addresses are kept per church id; `church!!` throws if no church has been set.
        return NotesArea.getEmail(this.church!!.id)
    }

    private fun storeNotesEmail(email: String) {
        NotesArea.setEmail(this.church!!.id, email)
    }

    private fun showBadEmailDialog() {
        val fragment = this
        val errorDialog = MaterialAlertDialogBuilder(fragment.requireOwner)
            .setTitle(R.string.sermon_notes_email_dialog_error_title)
            .setMessage(R.string.sermon_notes_email_dialog_error_message)
            .setCancelable(true)
        fragment.requireOwner.showDialog(errorDialog)
    }

    private fun callStoreNotes(note: Note?) {
        // evaluateJavascript hands its callback the result serialized as JSON text, which is
        // stored as is.
        val notes = "JSON.parse(getFillinNotes())" + ";"
        if (DEBUG)
            Timber.d("STORED NOTES = $note")
        // The note is captured when the call is made. During a switch in onItemSelected the
        // callback therefore stores under the old note's URL, even though this.note already points
        // to the new item.
        this.webView!!.evaluateJavascript(notes) { result -> doStoreNotes(note!!.alternateURL, result) }
    }

    private fun callSaveNotesUrl() {
        // Builds an object with url and json fields; saveNote later parses the callback's JSON
        // text with JSONObject and reads those two fields.
        val js = "JSON.parse(JSON.stringify({'url': '${this.note!!.alternateURL}', 'json': getFillinNotes()}))"
        this.webView!!.evaluateJavascript("$js;") { data ->
            if (DEBUG) {
                Timber.d("data = $data")
            }
            this.doSaveNotes(data)
        }
    }

    @Suppress("SameParameterValue")
    private fun callEmailNotes(email: String) {
        if (DEBUG)
            Timber.d("Save $email")
        // The address is placed inside a single-quoted JavaScript string argument.
        val js = String.format("sendUserNotesToEmailFinal('%1\$s');", email)
        this.webView!!.evaluateJavascript(js, null)
    }

    private fun doSaveNotes(data: String) {
        // saveNote runs only from the callback of the write-storage permission check.
        this.requireOwner.permissionsUtils.checkWriteStoragePermission {
            saveNoteViewModel.saveNote(this.requireOwner, this.note!!, data)
        }
    }

    /**
     * Any failure, including one from getNoteToStore, is logged and swallowed, so a failed store
     * never stops navigation or a save.
     */
    internal fun doStoreNotes(url: String?, json: String) {
        try {
            val note = this.getNoteToStore(url)
            NotesArea.saveNote(note, json)
        } catch (error: Exception) {
            Timber.w(error)
        }
    }

    private fun enableNoteButtons(enable: Boolean) {
        this.saveNotesButton.isEnabled = enable
        this.emailNotesButton.isEnabled = enable
        // Disabled buttons are dimmed to half opacity.
        this.saveNotesButton.alpha = if (enable) 1.0f else 0.5f
        this.emailNotesButton.alpha = if (enable) 1.0f else 0.5f
    }

    private fun showButtonsBar() {
        // Visibility stays VISIBLE until the close animation ends, so a show request made during
        // that animation is ignored.
        if (this.buttonsBar.visibility == View.GONE) {
            this.buttonsBar.startAnimation(this.buttonsBarOpenAnimation)
        }
    }

    private fun hideButtonsBar() {
        if (this.buttonsBar.visibility == View.VISIBLE) {
            this.buttonsBar.startAnimation(this.buttonBarCloseAnimation)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (DEBUG)
            Timber.d("shouldOverrideUrlLoading(): ${this.webView!!.url} (old) / $url (new)")
        val note = this.note
        // Stores answers only when leaving the note page for a different URL. Note page to link:
        // stored. Link to another link: the WebView URL is no longer the note's, so nothing is
        // stored.
        if (note != null
            && note.alternateURL != url
            && note.alternateURL == this.webView!!.url
        ) {
            if (DEBUG)
                Timber.v("SHOULD STORE : $note")
            this.callStoreNotes(note)
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * JavascriptInterface methods are called from the page on the WebView's bridge thread, not the
     * main thread, and they read the note field from there.
     */
    private inner class WebViewInterface {

        @JavascriptInterface
        fun getStoredNotes(url: String): String? {
            if (DEBUG) {
                Timber.d("getStoredNotes(url = $url)")
                Timber.v("THIS NOTE = ${note?.title}")
            }
            val note = this@AbstractNoteDetailFragment.note
            if (note != null && note.alternateURL == url) {
                val json = note.data
                if (DEBUG)
                    Timber.i("getStoredNotes[$url] returns $json")
                return json
            }
            // When the URL isn't the current note's, the page gets an empty object to fill from.
            return "{}"
        }

        /**
         * Lets page script start the same save path that the save button uses.
         */
        @JavascriptInterface
        fun saveNotes(data: String) {
            if (DEBUG)
                Timber.v("SAVE NOTES: url with fillin notes as json object = $data")
            this@AbstractNoteDetailFragment.doSaveNotes(data)
        }

        @JavascriptInterface
        fun storeNotes(url: String, json: String) {
            if (DEBUG)
                Timber.v("url, json string = $url, $json")
            this@AbstractNoteDetailFragment.doStoreNotes(url, json)
        }
    }

    // ------------------------------------------------------------------------
    // Note saver ViewModel
    // ------------------------------------------------------------------------
    private inner class NoteDownloaderViewModel : ViewModel() {

        /**
         * At most one save runs at a time; each saveNote cancels the job before it.
         */
        private var job: Job? = null

        fun cancel() {
            this.job?.cancel()
        }

        fun saveNote(
            context: Context,
            note: Note,
            data: String,
        ) {

            if (DEBUG)
                Timber.d("SAVE NOTES: url with fillin notes as json object = $data")

            this.job?.cancel()
            this.job = executeAsyncTask(
                viewModelScope = this.viewModelScope,
                doBefore = {
                    val message = context.getString(R.string.sermon_notes_download_start_message)
                    requireOwner.infoToast(message)
                },
                doOnBackground = {
                    try {
                        // The url read from data has to equal the note's alternateURL; a missing
                        // or different one returns the generic error message.
                        val obj = JSONObject(data)
                        val url = obj.optString("url")
                        if (note.alternateURL == null || url != note.alternateURL) {
                            return@executeAsyncTask context.getString(R.string.sermon_notes_download_error_message)
                        }
                        val json = obj.optString("json")
                        // store the notes for this note
                        doStoreNotes(url, json)
                        // save the note to file
                        val outfile = DownloadsArea.getSermonNotesLocalFile(note, url)
                        // A null file from DownloadsArea makes `!!` throw, which the outer catch
                        // reports as the generic error.
                        val parentDirectory = outfile!!.parentFile
                        // If parentFile is null, `!!` throws inside this try, and the folder error
                        // shows "<INVALID>" in place of a path.
                        try {
                            parentDirectory!!.mkdirs()
                        } catch (ex: Exception) {
                            ex.printStackTrace()
                            val path = parentDirectory?.absolutePath ?: "<INVALID>"
                            return@executeAsyncTask context.getString(
                                R.string.podcast_donwload_error_creating_folders,
                                path,
                            )
                        }
                        // The notes are posted to the note's URL, and the file receives the
                        // response text, not the raw notes.
                        val loader = LibApplication.getInstance().loader
                        val result = loader.postJSON(url, json)
                        OutputStreamWriter(FileOutputStream(outfile)).use { writer ->
                            writer.write(result)
                        }
                        // Null means success; any string returned is an error message for the main
                        // thread.
                        null
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        context.getString(R.string.sermon_notes_download_error_message)
                    }
                },
                doOnMainThread = {
                    if (it == null) {
                        this@AbstractNoteDetailFragment.requireOwner.infoToast(R.string.sermon_notes_download_success_message)
                    } else {
                        this@AbstractNoteDetailFragment.requireOwner.warningToast(it)
                    }
                },
            )
        }
    }
}
