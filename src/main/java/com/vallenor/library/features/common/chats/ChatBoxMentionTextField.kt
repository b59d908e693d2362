/*
 * Tracks @-mentions typed into a Material text input and turns them into a payload that carries
 * user ids. A text watcher, installed by each constructor, compares every change with the
 * previously seen text to decide whether characters were added or removed. That comparison drives
 * a small state machine: '@' opens a query, further characters grow it and call updateSearchQuery,
 * and a space or newline completes it. Deleting back past the '@' or moving the selection outside
 * the query cancels it, and setNameForCurrentMention feeds a chosen name back in, swaps it for the
 * query and recolors all recorded mentions. Programmatic edits clear focus first, because the
 * watcher only acts while the field has focus, and reformatText requests focus back.
 */
package com.vallenor.library.features.common.chats

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * All mention state lives in private fields of this view; the public members are the callbacks it
 * fires, the switch that disables parsing, and the calls that feed results in and read the text
 * out.
 */
class ChatBoxMentionTextField : TextInputEditText {

    /**
     * Fired with an empty string when '@' starts a query, and also when a deletion right after a
     * recorded mention reopens it.
     */
    var inputFieldShouldStartSearching: ((String) -> Unit)? = null
    /**
     * Fired with the accumulated query when a space or newline is typed during a query; the query
     * state is cleared right after.
     */
    var inputFieldShouldCompleteSearch: ((String) -> Unit)? = null
    /**
     * Fired when a second '@' is typed during a query, when deletion reaches the '@', or when the
     * selection leaves the query range.
     */
    var inputFieldShouldCancelSearch: (() -> Unit)? = null
    var updateSearchQuery: ((String) -> Unit)? = null

    /**
     * When false, the watcher ignores every change and does not update previousText, and
     * onSelectionChanged never cancels a query.
     */
    var mentionParsingEnabled = true

    // States
    private var enteringMention = false
    /**
     * Index just after the '@' that opened the query; every path that sets enteringMention to true
     * also sets this.
     */
    private var currentQueryStartIndex: Int? = null
    /**
     * Index of the last query character, inclusive, so the query spans start..end; it stays null
     * until a character follows the '@'.
     */
    private var currentQueryEndIndex: Int? = null
    /**
     * Last text the watcher saw; a longer new text means characters were added. Null before the
     * first change, where it counts as length 0.
     */
    private var previousText: String? = null
    /**
     * Kept in step with the field by inserting or deleting one character per event rather than by
     * reading the text back.
     */
    private var currentIncompleteQuery: String = ""
    /**
     * Every confirmed mention in the order chosen; this class only adds entries, and duplicates
     * are allowed, each one coloring or encoding one more occurrence of its name.
     */
    private var currentMentions: ArrayList<ChatBoxTextFieldMention> = arrayListOf()

    private val mentionsOpeningBlock = "@____"
    private val mentionsClosingBlock = "____@"

    /**
     * Each constructor installs an identical watcher; this one serves views built in code.
     */
    constructor(ctx: Context) : super(ctx) {
        // Only onTextChanged does any work; the other two callbacks are empty.
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Android reports that count characters starting at start replaced before old ones;
            // the handler uses these numbers to find the typed character or the deletion point.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Focus separates user typing from programmatic setText calls, which clear focus
                // beforehand so they pass through here untouched.
                if (this@ChatBoxMentionTextField.hasFocus() && mentionParsingEnabled) {
                    // Events that leave the text equal to the last one seen change no state.
                    if (previousText != s.toString()) {
                        // For a single typed character before is 0, so this is start, the new
                        // character's index: typing into "hi " gives start 3 and reads s[3].
                        val cursorPosition = start + before
                        // User added new characters
                        if (s!!.length > previousText?.length ?: 0) {
                            // User added a character somewhere we didn't expect, ignore it.
                            if (s.length <= cursorPosition) return
                            // Only one character is read, so for a multi-character insertion only
                            // the one at cursorPosition decides the case.
                            when (val enteredChar = s[cursorPosition].toString()) {
                                "@" -> {
                                    // A second '@' during a query ends the mention state; the
                                    // query indexes and text are reset when the next one starts.
                                    if (enteringMention) {
                                        inputFieldShouldCancelSearch?.invoke()
                                        enteringMention = false
                                    } else {
                                        enteringMention = true
                                        inputFieldShouldStartSearching?.invoke("")
                                        currentIncompleteQuery = ""
                                        currentQueryEndIndex = null
                                        // The query starts after the '@': typing '@' at index 3 in
                                        // "hi " sets the start to 4.
                                        currentQueryStartIndex = start + 1
                                    }
                                }
                                else -> {
                                    // Characters typed outside a query are ignored.
                                    if (enteringMention) {
                                        when (enteredChar) {
                                            " ", "\n" -> {
                                                // Completion is reported before the query is
                                                // cleared, so the callback receives the full text,
                                                // e.g. "ab".
                                                enteringMention = false
                                                inputFieldShouldCompleteSearch?.invoke(currentIncompleteQuery)
                                                currentIncompleteQuery = ""
                                                currentQueryStartIndex = null
                                                currentQueryEndIndex = null
                                            }
                                            else -> {
                                                // Worked: with start 4, typing 'a' at index 4 gives
                                                // relative 0 and query "a"; typing 'b' at index 5
                                                // gives relative 1 and query "ab".
                                                currentQueryEndIndex = cursorPosition
                                                val relativePosition =
                                                    currentQueryEndIndex!! - currentQueryStartIndex!!
                                                currentIncompleteQuery =
                                                    StringBuilder(currentIncompleteQuery).also {
                                                        it.insert(relativePosition, enteredChar)
                                                    }.toString()
                                                updateSearchQuery?.invoke(currentIncompleteQuery)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // User removed or replaced characters
                            if (enteringMention) {
                                // Also reached by replacements of equal length, since only a
                                // longer text counts as added. Worked: with start 4, backspacing
                                // the '@' at index 3 gives start 3 and cancels.
                                if (start < currentQueryStartIndex!!) {
                                    // Deleted back passed the @, cancel the mention
                                    inputFieldShouldCancelSearch?.invoke()
                                    currentIncompleteQuery = ""
                                    currentQueryStartIndex = null
                                    currentQueryEndIndex = null
                                    enteringMention = false
                                } else {
                                    // Update the search query
                                    currentQueryEndIndex = start + count
                                    // Backspacing 'b' at index 5 of "hi @ab" gives end 5 and
                                    // relative 1, so "ab" loses index 1 and becomes "a"; one
                                    // character is removed per event.
                                    val relativePosition =
                                        currentQueryEndIndex!! - currentQueryStartIndex!!
                                    currentIncompleteQuery =
                                        StringBuilder(currentIncompleteQuery).also {
                                            it.delete(relativePosition, relativePosition + 1)
                                        }.toString()
                                    updateSearchQuery?.invoke(currentIncompleteQuery)
                                }
                            } else {
                                // Check if the end of the current text is a completed mention
                                // and if they're still actively mentioning someone
                                if (!text.isNullOrBlank() && text!!.contains("@")) {
                                    // With no confirmed mention there is nothing to reopen.
                                    if (currentMentions.isNotEmpty()) {
                                        // Text up to the edit point; for a backspace count is 0,
                                        // so this ends where the removed character was.
                                        val currentWordIfAny =
                                            text.toString().substring(0, start + count)
                                        // Last '@' before the edit point, or -1.
                                        val lastAtSignIndex =
                                            currentWordIfAny.indexOfLast { it.toString() == "@" }
                                        // With no '@' before the edit point there is no mention to reopen.
                                        val word = if (lastAtSignIndex < 0) null else currentWordIfAny.substring(lastAtSignIndex)
                                        // Worked: deleting the space from "hi @Ann " leaves "hi
                                        // @Ann", the last '@' is 3, the word is "@Ann" and this
                                        // gives "Ann". A null here matches no display name.
                                        val wordWithoutAt = word?.replace("@", "")

                                        // Exact, case-sensitive match against each recorded
                                        // display name.
                                        val potentialMention =
                                            currentMentions.filter { it.displayName == wordWithoutAt }
                                        if (potentialMention.isNotEmpty()) {
                                            // They deleted the last character of a mention, move them into the editing state for that mention
                                            this@ChatBoxMentionTextField.clearFocus()
                                            // Cuts the name back to the bare '@': deleting 4 until
                                            // 7 from "hi @Ann" leaves "hi @". Focus was cleared
                                            // first, so this setText does not re-enter the
                                            // handler.
                                            this@ChatBoxMentionTextField.setText(
                                                StringBuilder(this@ChatBoxMentionTextField.text.toString()).also {
                                                    it.delete(
                                                        lastAtSignIndex + 1,
                                                        start + count
                                                    )
                                                }.toString()
                                            )
                                            // Puts the cursor right after the '@', where the new
                                            // query starts.
                                            this@ChatBoxMentionTextField.setSelection(lastAtSignIndex + 1)
                                            // Restyles the remaining mentions and gives focus back
                                            // to the field.
                                            this@ChatBoxMentionTextField.reformatText()
                                            // The old entry stays in currentMentions; picking a
                                            // name again adds another one.
                                            inputFieldShouldStartSearching?.invoke("")
                                            enteringMention = true
                                            // Same start index a freshly typed '@' at
                                            // lastAtSignIndex would get, so later characters
                                            // insert at relative 0, 1 and so on.
                                            currentQueryStartIndex = lastAtSignIndex + 1
                                            currentIncompleteQuery = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Read from the field, not from s, so an edit made above is recorded as the
                    // text the next event compares against.
                    previousText = this@ChatBoxMentionTextField.text.toString()
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Constructor used when the view is inflated from a layout; it installs its own copy of the
     * same watcher, so changes to the mention logic apply to all three constructors separately.
     */
    constructor(ctx: Context, attrs: AttributeSet) : super(ctx, attrs) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same handling as the single-argument constructor's watcher, including the focus
            // check that lets programmatic edits pass unparsed.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (this@ChatBoxMentionTextField.hasFocus() && mentionParsingEnabled) {
                    if (previousText != s.toString()) {
                        val cursorPosition = start + before
                        // User added new characters
                        if (s!!.length > previousText?.length ?: 0) {
                            // User added a character somewhere we didn't expect, ignore it.
                            if (s.length <= cursorPosition) return
                            when (val enteredChar = s[cursorPosition].toString()) {
                                "@" -> {
                                    if (enteringMention) {
                                        inputFieldShouldCancelSearch?.invoke()
                                        enteringMention = false
                                    } else {
                                        enteringMention = true
                                        inputFieldShouldStartSearching?.invoke("")
                                        currentIncompleteQuery = ""
                                        currentQueryEndIndex = null
                                        currentQueryStartIndex = start + 1
                                    }
                                }
                                else -> {
                                    if (enteringMention) {
                                        when (enteredChar) {
                                            " ", "\n" -> {
                                                enteringMention = false
                                                inputFieldShouldCompleteSearch?.invoke(
                                                    currentIncompleteQuery
                                                )
                                                currentIncompleteQuery = ""
                                                currentQueryStartIndex = null
                                                currentQueryEndIndex = null
                                            }
                                            else -> {
                                                // The start index is non-null here because every
                                                // path that sets enteringMention to true also sets
                                                // it.
                                                currentQueryEndIndex = cursorPosition
                                                val relativePosition =
                                                    currentQueryEndIndex!! - currentQueryStartIndex!!
                                                currentIncompleteQuery =
                                                    StringBuilder(currentIncompleteQuery).also {
                                                        it.insert(relativePosition, enteredChar)
                                                    }.toString()
                                                updateSearchQuery?.invoke(currentIncompleteQuery)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // User removed or replaced characters
                            if (enteringMention) {
                                // Same guarantee as above: the start index was set when this query
                                // began.
                                if (start < currentQueryStartIndex!!) {
                                    // Deleted back passed the @, cancel the mention
                                    inputFieldShouldCancelSearch?.invoke()
                                    currentIncompleteQuery = ""
                                    currentQueryStartIndex = null
                                    currentQueryEndIndex = null
                                    enteringMention = false
                                } else {
                                    // Update the search query
                                    currentQueryEndIndex = start + count
                                    val relativePosition =
                                        currentQueryEndIndex!! - currentQueryStartIndex!!
                                    currentIncompleteQuery =
                                        StringBuilder(currentIncompleteQuery).also {
                                            it.delete(relativePosition, relativePosition + 1)
                                        }.toString()
                                    updateSearchQuery?.invoke(currentIncompleteQuery)
                                }
                            } else {
                                // Check if the end of the current text is a completed mention
                                // and if they're still actively mentioning someone
                                if (!text.isNullOrBlank() && text!!.contains("@")) {
                                    if (currentMentions.isNotEmpty()) {
                                        val currentWordIfAny =
                                            text.toString().substring(0, start + count)
                                        val lastAtSignIndex =
                                            currentWordIfAny.indexOfLast { it.toString() == "@" }
                                        // With no '@' before the edit point there is no mention to reopen.
                                        val word = if (lastAtSignIndex < 0) null else currentWordIfAny.substring(lastAtSignIndex)
                                        val wordWithoutAt = word?.replace("@", "")

                                        val potentialMention =
                                            currentMentions.filter { it.displayName == wordWithoutAt }
                                        if (potentialMention.isNotEmpty()) {
                                            // They deleted the last character of a mention, move them into the editing state for that mention
                                            this@ChatBoxMentionTextField.clearFocus()
                                            this@ChatBoxMentionTextField.setText(
                                                StringBuilder(this@ChatBoxMentionTextField.text.toString()).also {
                                                    it.delete(
                                                        lastAtSignIndex + 1,
                                                        start + count
                                                    )
                                                }.toString()
                                            )
                                            this@ChatBoxMentionTextField.setSelection(lastAtSignIndex + 1)
                                            this@ChatBoxMentionTextField.reformatText()
                                            inputFieldShouldStartSearching?.invoke("")
                                            enteringMention = true
                                            currentQueryStartIndex = lastAtSignIndex + 1
                                            currentIncompleteQuery = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // An added character past the end of s returns earlier, so in that case
                    // previousText keeps the older text.
                    previousText = this@ChatBoxMentionTextField.text.toString()

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }


    /**
     * Constructor taking a default style attribute; it also installs its own copy of the watcher.
     */
    constructor(ctx: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctx, attrs, defStyleAttr) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Same state machine as in the other two constructors; the three copies have to stay
            // in step.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (this@ChatBoxMentionTextField.hasFocus() && mentionParsingEnabled) {
                    if (previousText != s.toString()) {
                        val cursorPosition = start + before
                        // User added new characters
                        if (s!!.length > previousText?.length ?: 0) {
                            // User added a character somewhere we didn't expect, ignore it.
                            if (s.length <= cursorPosition) return
                            when (val enteredChar = s[cursorPosition].toString()) {
                                "@" -> {
                                    if (enteringMention) {
                                        inputFieldShouldCancelSearch?.invoke()
                                        enteringMention = false
                                    } else {
                                        enteringMention = true
                                        inputFieldShouldStartSearching?.invoke("")
                                        currentIncompleteQuery = ""
                                        currentQueryEndIndex = null
                                        currentQueryStartIndex = start + 1
                                    }
                                }
                                else -> {
                                    if (enteringMention) {
                                        when (enteredChar) {
                                            " ", "\n" -> {
                                                enteringMention = false
                                                inputFieldShouldCompleteSearch?.invoke(
                                                    currentIncompleteQuery
                                                )
                                                currentIncompleteQuery = ""
                                                currentQueryStartIndex = null
                                                currentQueryEndIndex = null
                                            }
                                            else -> {
                                                currentQueryEndIndex = cursorPosition
                                                val relativePosition =
                                                    currentQueryEndIndex!! - currentQueryStartIndex!!
                                                currentIncompleteQuery =
                                                    StringBuilder(currentIncompleteQuery).also {
                                                        it.insert(relativePosition, enteredChar)
                                                    }.toString()
                                                updateSearchQuery?.invoke(currentIncompleteQuery)
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // User removed or replaced characters
                            if (enteringMention) {
                                if (start < currentQueryStartIndex!!) {
                                    // Deleted back passed the @, cancel the mention
                                    inputFieldShouldCancelSearch?.invoke()
                                    currentIncompleteQuery = ""
                                    currentQueryStartIndex = null
                                    currentQueryEndIndex = null
                                    enteringMention = false
                                } else {
                                    // Update the search query
                                    currentQueryEndIndex = start + count
                                    val relativePosition =
                                        currentQueryEndIndex!! - currentQueryStartIndex!!
                                    currentIncompleteQuery =
                                        StringBuilder(currentIncompleteQuery).also {
                                            it.delete(relativePosition, relativePosition + 1)
                                        }.toString()
                                    updateSearchQuery?.invoke(currentIncompleteQuery)
                                }
                            } else {
                                // Check if the end of the current text is a completed mention
                                // and if they're still actively mentioning someone
                                if (!text.isNullOrBlank() && text!!.contains("@")) {
                                    if (currentMentions.isNotEmpty()) {
                                        val currentWordIfAny =
                                            text.toString().substring(0, start + count)
                                        val lastAtSignIndex =
                                            currentWordIfAny.indexOfLast { it.toString() == "@" }
                                        // With no '@' before the edit point there is no mention to reopen.
                                        val word = if (lastAtSignIndex < 0) null else currentWordIfAny.substring(lastAtSignIndex)
                                        val wordWithoutAt = word?.replace("@", "")

                                        val potentialMention =
                                            currentMentions.filter { it.displayName == wordWithoutAt }
                                        if (potentialMention.isNotEmpty()) {
                                            // They deleted the last character of a mention, move them into the editing state for that mention
                                            this@ChatBoxMentionTextField.clearFocus()
                                            this@ChatBoxMentionTextField.setText(
                                                StringBuilder(this@ChatBoxMentionTextField.text.toString()).also {
                                                    it.delete(
                                                        lastAtSignIndex + 1,
                                                        start + count
                                                    )
                                                }.toString()
                                            )
                                            this@ChatBoxMentionTextField.setSelection(lastAtSignIndex + 1)
                                            this@ChatBoxMentionTextField.reformatText()
                                            inputFieldShouldStartSearching?.invoke("")
                                            enteringMention = true
                                            currentQueryStartIndex = lastAtSignIndex + 1
                                            currentIncompleteQuery = ""
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Runs for every focused event with parsing enabled, including those whose
                    // text did not change.
                    previousText = this@ChatBoxMentionTextField.text.toString()

                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
    }

    /**
     * Finishes a query with the chosen name plus a trailing space, so the next typed character
     * falls outside the mention; the state is cleared before reformatText recolors and restores
     * focus.
     */
    private fun completeCurrentMentionWithDisplayName(displayName: String) {
        replaceCurrentQueryWithMention("$displayName ")
        enteringMention = false
        currentIncompleteQuery = ""
        currentQueryStartIndex = null
        currentQueryEndIndex = null
        reformatText()
    }

    private fun indexesOf(text: String?, substr: String, ignoreCase: Boolean = true): List<IntRange> =
            text?.let {
                (if (ignoreCase) Regex(Regex.escape(substr), RegexOption.IGNORE_CASE) else Regex(Regex.escape(substr))).findAll(text)
                        .map { it.range }.toList()
            } ?: listOf()

    ////// Helper methods /////
    private fun reformatText() {
        // Rebuilds the text as a fresh SpannableString, so earlier color spans are dropped and
        // only mentions found now are colored.
        val spannable = SpannableString(text.toString())

        // Text with no '@' is left as it is, and focus is not requested back in that case.
        if (text != null && !text!!.contains("@")) {
            return
        } else {
            val processedIndexes = arrayListOf<IntRange>()
            // Each recorded mention colors one occurrence, the last one not yet colored. Worked:
            // two "Ann" entries over "@Ann hi @Ann" color 8..11 first, then 0..3.
            currentMentions.forEach {
                // Reversed so the search runs from the end of the text backwards; matching ignores
                // case.
                val currentInstances = indexesOf(text.toString(), "@${it.displayName}").reversed()
                val filteredInstances = currentInstances.filter { !processedIndexes.contains(it) }
                if (filteredInstances.isNotEmpty()) {
                    val first = filteredInstances.first()
                    // IntRange is inclusive while span ends are exclusive, hence last + 1.
                    spannable.setSpan(ForegroundColorSpan(Color.parseColor("#57B8D9")), first.first, first.last+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    processedIndexes.add(first)
                }
            }
        }

        // Save pre-edit text pos
        val retainSelectionPos = selectionStart
        // Focus is cleared so the text watcher ignores this update
        this.clearFocus()
        // Setting text moves the cursor, so the saved position is restored next; it still fits
        // because only spans change, not characters.
        this.setText(spannable)
        this.setSelection(retainSelectionPos)
        // Focus returns only after the text is in place, so the watcher is active again for the
        // user's next keystroke.
        this.requestFocus()
    }

    /**
     * Replaces the query after the '@' with str through two setText calls, both made with focus
     * cleared so the watcher skips them; focus is not restored here.
     */
    private fun replaceCurrentQueryWithMention(str: String) {
        this.clearFocus()
        // With nothing typed after the '@', end equals start, so the delete below spans a single
        // position.
        if (currentQueryEndIndex == null) {
            currentQueryEndIndex = currentQueryStartIndex
        }

        // Without an active query nothing is replaced, though focus has already been cleared.
        if (currentQueryStartIndex == null) return
        this.setText(
                StringBuilder(text.toString()).also {
                    // End is inclusive, hence + 1: start 4 and end 5 on "hi @ab" remove "ab" and
                    // leave "hi @".
                    it.delete(currentQueryStartIndex!!, currentQueryEndIndex!! + 1)
                }.toString()
        )

        this.setText(
                StringBuilder(text.toString()).also {
                    // Continuing the example, "Ann " is inserted at 4, giving "hi @Ann ".
                    it.insert(currentQueryStartIndex!!, str)
                }.toString()
        )
        // The cursor lands after the trailing space, at 4 + 4 = 8 in that example.
        this.setSelection(currentQueryStartIndex!! + str.length)
        // Recorded so the next user edit is compared with the text as it now stands.
        previousText = text.toString()
    }

    ///// Public API /////
    fun cleanField() {
        // Drops only the active query; the recorded mentions, previousText and the field's text
        // are kept.
        enteringMention = false
        currentIncompleteQuery = ""
        currentQueryStartIndex = null
        currentQueryEndIndex = null
    }

    val payload: ChatBoxTextPayload
        get() {
            var str = text.toString()
            val mentionIds = arrayListOf<String>()

            currentMentions.forEach {
                // Searched in str as it is being rewritten, so a duplicate entry finds the next
                // occurrence once the earlier one has been replaced.
                val index = str.indexOf("@${it.displayName}")
                // A mention whose name was deleted or edited is skipped and its id is not listed.
                if (index != -1) {
                    str = StringBuilder(str).also { strB ->
                        strB.replace(
                                index, index + it.displayName.length + 1,
                                "$mentionsOpeningBlock${it.userId}$mentionsClosingBlock"
                        )
                    }.toString()
                    mentionIds.add(it.userId)
                }
            }

            // Null rather than an empty list when no mention was found.
            return ChatBoxTextPayload(str, if (mentionIds.isEmpty()) null else mentionIds)
        }


    ///// Open methods
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        // Runs super first; a query is only watched once at least one character follows the '@'.
        super.onSelectionChanged(selStart, selEnd)
        if (mentionParsingEnabled && enteringMention) {
            if (currentQueryStartIndex == null || currentQueryEndIndex == null) return
            // If selection changes away from mentions active bounds, we leave the entering mention state
            if (currentQueryStartIndex!! > selStart || currentQueryEndIndex!! + 1 < selEnd) {
                // Indexes and query text stay as they were; the next '@' resets them.
                enteringMention = false
                inputFieldShouldCancelSearch?.invoke()
            }
        }
    }

    /**
     * Feeds a chosen name and user id back in; the entry is added before completion so that
     * reformatText, reached through completeCurrentMentionWithDisplayName, colors it at once, and
     * payload can encode it later.
     */
    fun setNameForCurrentMention(name: String, id: String) {
        currentMentions.add(ChatBoxTextFieldMention(name, id))
        completeCurrentMentionWithDisplayName(name)
    }
}
