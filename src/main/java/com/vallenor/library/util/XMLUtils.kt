package com.vallenor.library.util

import org.w3c.dom.Element
import org.w3c.dom.Node

/**
 * Reads values out of the church XML documents (church info, feeds, search results).
 */
object XMLUtils {

    private val ENTITY = Regex("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos|nbsp);")
    private val HTML_TAG = Regex("<[a-zA-Z/][^>]*>")

    /**
     * The text of an attribute or element, with the entities that the server escaped twice
     * ("&amp;amp;", "&amp;#39;") decoded. Null gives "".
     */
    @JvmStatic
    fun getFromXML(value: String?): String =
        value?.replace(ENTITY) {
            when (val name = it.groupValues[1]) {
                "amp" -> "&"
                "lt" -> "<"
                "gt" -> ">"
                "quot" -> "\""
                "apos" -> "'"
                "nbsp" -> "\u00A0"
                else -> runCatching {
                    val code = if (name[1] == 'x') name.substring(2).toInt(16) else name.substring(1).toInt()
                    String(Character.toChars(code))
                }.getOrDefault(it.value)
            }
        } ?: ""

    /**
     * Text shown as HTML (content, summaries, descriptions): plain text keeps its line breaks as
     * `<br/>`, text that already holds HTML tags is kept as it is.
     */
    @JvmStatic
    fun getPreformattedFromXML(value: String?): String {
        val text = getFromXML(value).trim()
        return if (HTML_TAG.containsMatchIn(text)) text else text.replace("\r\n", "\n").replace("\n", "<br/>")
    }

    /**
     * The text of the first direct child element of [parent] named [name], or null when there is
     * none.
     */
    @JvmStatic
    fun getFirstChildrenValue(parent: Element, name: String): String? {
        val children = parent.childNodes
        for (i in 0 until children.length) {
            val child = children.item(i)
            if (child.nodeType == Node.ELEMENT_NODE && (child as Element).tagName == name) {
                return child.textContent
            }
        }
        return null
    }
}
