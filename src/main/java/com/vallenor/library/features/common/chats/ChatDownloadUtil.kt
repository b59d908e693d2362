/*
 * Downloads a file from a URL into the public Downloads directory on a background thread, after
 * the write-storage permission check, and reports progress with long toasts. Only one download
 * runs at a time: a shared downloading flag turns away new requests until half a second after the
 * previous one ends. A 401 from a chat service URL triggers one retry carrying the bearer token,
 * and any final status other than 200 ends in the error toast.
 */
package com.vallenor.library.features.common.chats

import android.os.Environment
import android.widget.Toast
import com.vallenor.library.LibAbstractActivity
import com.vallenor.library.R
import com.vallenor.library.features.thub.THubManager
import java.io.DataOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Timer
import java.util.TimerTask

object ChatDownloadUtil {
    /**
     * Set before the worker thread starts and cleared from a timer thread 500 ms after the worker
     * finishes, whether it succeeded or failed.
     */
    internal var downloading = false

    private fun doDownloadFile(activity: LibAbstractActivity<*>, url: String) {
        if (downloading) {
            showToast(activity, R.string.chat_download_waiting)
            return
        }
        downloading = true
        showToast(activity, R.string.chat_download_downloading)
        Thread(Runnable {
            var connection: HttpURLConnection? = null
            try {
                val urlObject = URL(url) // "http://www.example.com/myfile.pdf"
                connection = urlObject.openConnection() as HttpURLConnection
                connection.setRequestMethod("GET")
                // The first request carries no Authorization header.
                var statusCode = connection.getResponseCode()
                if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED && AppsChatsRepository.isChatServiceUrl(url)) {
                    connection.disconnect()
                    // perform the GET with Auth headers this time, on the chat service's own hosts only
                    connection = urlObject.openConnection() as HttpURLConnection
                    connection.setRequestMethod("GET")
                    connection.setRequestProperty("Authorization", THubManager.bearerToken)
                    statusCode = connection.getResponseCode()
                }
                if (statusCode != HttpURLConnection.HTTP_OK) throw IOException("HTTP Request did not return a 200 response.")

                val fileName = url.substring(url.lastIndexOf("/") + 1)
                val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/" + fileName)
                // use closes the file stream even if the copy throws.
                DataOutputStream(FileOutputStream(file)).use { outputStream -> connection.getInputStream().copyTo(outputStream) }
                activity.runOnUiThread(Runnable { showToast(activity, R.string.chat_download_complete) })
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
                activity.runOnUiThread(
                    Runnable { showToast(activity, R.string.chat_download_error) })
            } catch (e: IOException) {
                e.printStackTrace()
                activity.runOnUiThread(
                    Runnable { showToast(activity, R.string.chat_download_error) })
            } finally {
                if (connection != null) connection.disconnect()
                // wait 1/2 second, then say you can download more.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        downloading = false
                    }
                }, 500)
            }
        }).start()
    }

    private fun showToast(activity: LibAbstractActivity<*>, messageId: Int) {
        Toast.makeText(activity.getApplicationContext(), messageId, Toast.LENGTH_LONG).show()
    }

    /**
     * The download runs from the callback passed to the permission check, not directly.
     */
    fun downloadFile(activity: LibAbstractActivity<*>, url: String) {
        // check the user has the required permission
        activity.permissionsUtils.checkWriteStoragePermission { doDownloadFile(activity, url) }
    }
}
