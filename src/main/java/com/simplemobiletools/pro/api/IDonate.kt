package com.simplemobiletools.pro.api

/**
 * Navigation between the donate pages, implemented by the activity that hosts them.
 */
interface IDonate {
    fun goToMainFragment()
    fun goToCryptoFragment()
}
