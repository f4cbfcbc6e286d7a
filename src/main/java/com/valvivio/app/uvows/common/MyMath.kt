package com.valvivio.app.uvows.common

class MyMath {
    /** The given percentage of an amount, rounded down. */
    fun getPercentageAmount(percent: Int, amount: Int): Int {
        return amount * percent / 100
    }
}
