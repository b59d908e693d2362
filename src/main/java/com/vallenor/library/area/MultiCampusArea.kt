package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.model.Church

/**
 * The campus chooser of a multicampus church: activating it opens the members dialog, from which
 * the user moves to another campus.
 */
class MultiCampusArea(church: Church, type: String, id: String) : AbstractArea(church, type, id) {

    override fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        application.multiCampusUtils.openMembersDialog(activity, church, true)
        return true
    }
}
