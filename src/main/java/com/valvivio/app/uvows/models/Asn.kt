/*
 * Holds six nullable, mutable text fields; as a data class, instances with equal fields compare
 * equal.
 */
package com.valvivio.app.uvows.models

data class
Asn(var code: String?, var count: String?, var end: String?, var name: String?, var route: String?, var start: String?)
