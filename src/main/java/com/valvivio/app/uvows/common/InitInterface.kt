package com.valvivio.app.uvows.common

/**
 * The set-up steps every screen implements.
 */
interface InitInterface {
    fun initialize()
    fun initListsners()
    fun showLoader(stat: Boolean, message: String? = null)
}
