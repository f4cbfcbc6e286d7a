package com.valvivio.app.uvows.dbRoom

/**
 * Type converters named by AppDatabase. Every column is a plain type, so there is nothing to convert.
 */
class Converters
