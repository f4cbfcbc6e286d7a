/*
 * Data holder for a mutable id and text that is Java-Serializable.
 */
package com.valvivio.app.uvows.test

import java.io.Serializable

data class TestItem12(var id: String, var text: String) : Serializable
