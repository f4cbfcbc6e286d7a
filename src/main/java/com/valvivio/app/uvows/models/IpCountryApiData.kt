/*
 * Holds an IP lookup result: country, registry, Asn and spam and Tor flags, all nullable.
 */
package com.valvivio.app.uvows.models

data class IpCountryApiData(
    var asn: Asn?,
    var countrycode: String?,
    var countryname: String?,
    var ip: String?,
    var registry: String?,
    var spam: Boolean?,
    var tor: Boolean?
)
