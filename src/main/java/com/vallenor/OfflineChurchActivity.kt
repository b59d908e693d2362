package com.vallenor

import android.content.Intent
import android.view.View
import com.vallenor.library.OfflineChurchActivity as LibOfflineChurchActivity
import com.vallenor.library.model.Church

/**
 *
 * Offline church activity
 */
class OfflineChurchActivity : LibOfflineChurchActivity() {
    override fun setChurch(newChurch: Church?) {
            // Each assignment re-attaches the search button listener.
            super.setChurch(newChurch)

            // Listen back to search
            findViewById<View>(R.id.search).setOnClickListener {
                // Go Back to search home activity
                val intent = Intent(this, SearchActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                finish()
            }
    }
}
