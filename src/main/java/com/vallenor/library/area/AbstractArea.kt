/*
 * Base class for an app area that belongs to a church and is identified by a type string and an
 * id. After construction, initFromXML fills the title, long title, banner, icon, external-browser
 * setting and menu visibility from an XML element's attributes, and subclasses may override it.
 * The title getters fall back on each other, and arguments packs the church and area ids into a
 * Bundle for fragments. Nested interfaces mark optional abilities such as supplying a fragment or
 * reacting to user login and logout.
 */
package com.vallenor.library.area

import android.os.Bundle
import com.vallenor.library.ChurchActivity
import com.vallenor.library.LibApplication
import com.vallenor.library.features.common.AbstractFragment
import com.vallenor.library.model.Church
import com.vallenor.library.model.Icon
import org.w3c.dom.Element
import timber.log.Timber

@Suppress("unused")
abstract class AbstractArea protected constructor(
    val church: Church,
    val type: String,
    val id: String
) {

    /**
     * This is read once per instance, during construction, from LibApplication.instance.
     */
    val application: LibApplication = LibApplication.instance
    open var title: String? = null
    open var longTitle: String? = null
        get() {
            // A null or blank long title yields title instead.
            return if (field.isNullOrBlank()) { title } else { field }
        }
    open var icon: Icon? = null
    open var isShowInMoreList: Boolean = false
    var isHomeArea: Boolean = false
        private set
    open var isFirstLevelMenu: Boolean = false
    open var isShowInMoreMenu: Boolean = true
    var originalIndex: Int = 0

    open var bannerURL: String? = null

    open var useExternalBrowser: Boolean? = null

    val isUseExternalBrowser: Boolean
        get() = useExternalBrowser ?: false

    open val arguments: Bundle
        get() = Bundle().apply {
            putString("com.vallenor.XTRA_CHURCH_ID", church.id)
            putString("com.vallenor.XTRA_AREA_ID", id)
        }

    val shortTitle: String?
        get() {
            // If title is null or blank this returns longTitle, which in turn falls back to title,
            // so both being blank gives back the blank title.
            return if (title.isNullOrBlank()) {
                longTitle
            } else {
                title
            }
        }

    open val navBarLogoURL: String?
        get() = null

    open fun initFromXML(e: Element) {
        // Each value is kept only when its attribute is present; otherwise the field becomes null.
        title = e.getAttribute("name").takeIf { e.hasAttribute("name") }
        longTitle = e.getAttribute("lname").takeIf { e.hasAttribute("lname") }
        // The banner is kept when bannerImg is present unless ignoreBannerImg is "true" in any
        // case, so ignoreBannerImg="false" still keeps it.
        bannerURL = e.getAttribute("bannerImg").takeIf { e.hasAttribute("bannerImg") && (!e.hasAttribute("ignoreBannerImg") || !e.getAttribute("ignoreBannerImg").toBoolean()) }

        val iconStr = e.getAttribute("icon")
        icon = Icon.decode(iconStr)
        // An icon string that Icon.decode rejects leaves icon null and only logs a warning.
        if(icon == null) {
            Timber.w("initFromXML() area.id: $id has no valid icon!! XML attribute: ${e.getAttribute("icon")}")
        }
        // An explicit attribute wins; otherwise the church's setting is inherited only when the
        // area has no value yet.
        if (e.hasAttribute("extBrowserLink_Android")) {
            useExternalBrowser = java.lang.Boolean.parseBoolean(e.getAttribute("extBrowserLink_Android"))
        } else if (useExternalBrowser == null && church.isUseExternalBrowser != null) {
            useExternalBrowser = church.isUseExternalBrowser
        }

        // hideInMoreMenu="true" in any case hides the area from the more menu, the first-level
        // menu and the more list, while any other value or no attribute shows it in all three.
        isShowInMoreMenu = !e.getAttribute("hideInMoreMenu").toBoolean()
        isFirstLevelMenu = isShowInMoreMenu
        isShowInMoreList = isShowInMoreMenu
    }

    open fun activate(activity: ChurchActivity, extras: Bundle?): Boolean {
        // The base class returns false; subclasses override this to handle activation.
        return false
    }

    open fun showAreaTitle(): Boolean {
        // allow overriding in individual areas
        return true
    }

    /**
     * Both alias getters default to one shared empty array.
     */
    open val areaTypeAlias: Array<String>
        get() = defaultAlias

    open val idAlias: Array<String>
        get() = defaultAlias

    fun setFAIcon(code: Int) {
        icon = Icon(Icon.TYPE.FONTAWESOME_FONT, code)
    }

    /**
     * The setter of isHomeArea is private, so this is the only way to set it, and it also records
     * this id as the church's homeAreaId.
     */
    fun setHomeArea() {
        isHomeArea = true
        church.homeAreaId = id
    }

    override fun toString(): String {
        return "${super.toString()} id: $id"
    }

    interface FabAwareArea {
        val isShowFloatingGiveButton: Boolean
    }

    interface SupportsLoadMore

    interface FragmentProviderArea<F : AbstractFragment<*, *>?> {
        fun getFragment(): F?
    }

    interface OptionalFragmentProviderArea<F : AbstractFragment<*, *>?> : FragmentProviderArea<F> {
        fun hasFragment(): Boolean
    }

    interface UserProtectedContent {
        fun onUserLogin()
        fun onUserLogout()
    }

    companion object {

        private val defaultAlias = arrayOf<String>()
        private const val DEBUG = false
    }
}
