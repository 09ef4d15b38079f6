// Stand-in for the commons library's NavigationIcon (not served by any registry): the icons a toolbar can show.
package com.simplemobiletools.commons.helpers

enum class NavigationIcon {
    Arrow
}
