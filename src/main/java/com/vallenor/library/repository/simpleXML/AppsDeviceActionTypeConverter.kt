/*
 * Maps the actionType attribute of an XML element to an AppsDeviceActionType and back for Simple
 * XML. Reading matches the attribute text against each entry's xmlValue, ignoring case. Writing
 * stores the entry's xmlValue.
 */
package com.vallenor.library.repository.simpleXML

import com.vallenor.library.notifications.AppsDeviceActionType
import org.simpleframework.xml.convert.Converter
import org.simpleframework.xml.stream.InputNode
import org.simpleframework.xml.stream.OutputNode

class AppsDeviceActionTypeConverter : Converter<AppsDeviceActionType> {
    override fun read(node: InputNode): AppsDeviceActionType {
        val actionType: String = node.getAttribute("actionType").value

        // Text that matches no entry's xmlValue gives UNKNOWN instead of failing the read.
        return AppsDeviceActionType.entries
            .find { it.xmlValue.equals(actionType, ignoreCase = true) }
            ?: AppsDeviceActionType.UNKNOWN  // fallback if unknown
    }

    override fun write(node: OutputNode, value: AppsDeviceActionType?) {
        node.setAttribute("actionType", value?.xmlValue)
    }
}
