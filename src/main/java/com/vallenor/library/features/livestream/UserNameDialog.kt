/*
 * Builds and shows a cancelable Material dialog where the user edits a chat username, prefilled
 * from LiveStreamVideoArea for the given church, and reports the choice through a
 * UserProfileResult callback.
 */
package com.vallenor.library.features.livestream

import android.app.Dialog
import android.widget.EditText
import android.widget.TextView
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.area.LiveStreamVideoArea
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object UserNameDialog {
    private const val DEBUG = false

    fun showDialog(activity: LibAbstractActivity<*>, churchId: String?, result: UserProfileResult): Dialog {
        val builder = MaterialAlertDialogBuilder(activity)
            .setCancelable(true)

        val inflater = activity.layoutInflater
        // Passing rootLayout with attachToRoot false gives the view layout params from that parent
        // without adding it there; setView later places it in the dialog.
        val view = inflater.inflate(
            R.layout.dialog_user_profile,
            activity.rootLayout,
            false
        )

        val title: TextView = view.findViewById(R.id.title)
        activity.themeHelper.setDialogTitlesTextColor(title)

        val userNameIcon: TextView = view.findViewById(R.id.usernameIcon)
        activity.themeHelper.setChurchThemeColor(userNameIcon)

        // churchId is forced non-null here, so a null argument throws NullPointerException before
        // any dialog is shown.
        val username = LiveStreamVideoArea.getUsername(churchId!!)
        val usernameEditView:EditText = view.findViewById(R.id.username)
        usernameEditView.setText(username)

        // Save passes the edited text, possibly empty, and the disable-chat button passes null; no
        // cancel listener is set here, so cancelling reaches neither handler.
        builder.setView(view)
            .setPositiveButton(R.string.save) { _, _ ->
                result.dialogClosed(usernameEditView.text.toString())
            }
            .setNegativeButton(R.string.dialog_user_profile_disable_chat) { _, _ ->
                result.dialogClosed(null)
            }

        return activity.showDialog(builder)
    }

    interface UserProfileResult {
        /**
         * Receives the username to save, or null when the user chose to disable chat.
         */
        fun dialogClosed(username: String?)
    }
}
