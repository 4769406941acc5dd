/*
 * Serializable data holders grouped in one interface, so instances can be stored in a Bundle or an
 * Intent. Every field has a default, so each holder can be created with no arguments. Response
 * wraps a status, a message, certificate fields and two lists of Server entries. Credential and
 * Location are separate records that nothing shown links to Response.
 */
package com.evbevel.master.model

import java.io.Serializable

interface VpsModel {

    data class Credential(
        var status: Int = 0,
        var ovpn: String? = null,
        var password: String? = null,
        var strongswan: String? = null,
        var username: String? = null,
        var remoteId: String? = null,
        var message: String? = null,
    ) : Serializable

    data class Location(
        var country: String? = null,
        var loc: String? = null,
        var city: String? = null,
        var org: String? = null,
        var ip: String? = null,
        var postal: String? = null,
        var region: String? = null,
    ) : Serializable

    /**
     * servers defaults to an empty list but pro_servers defaults to null, so readers must handle
     * an absent pro list differently from an empty one.
     */
    data class Response(
        var message: String? = null,
        var servers: List<Server> = ArrayList(),
        var cert_url: String? = null,
        var cert_ver: Int = 0,
        var pro_servers: List<Server>? = null,
        var status: Int = 0
    ) : Serializable

    /**
     * load defaults to 0 while ping is nullable with no value by default; selected is a mutable
     * flag that starts false.
     */
    data class Server(
        var alisa_name: String? = null,
        var country: String? = null,
        var load: Float = 0f,
        var city: String? = null,
        var group_name: String? = null,
        var country_name: String? = null,
        var host: String? = null,
        var icon: String? = null,
        var oports: String? = null,
        var tports: String? = null,
        var ping: Float? = null,
        var selected: Boolean = false,
    ) : Serializable
}
