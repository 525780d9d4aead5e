package com.elmerio.model.enums

/**
 * Which identifier the registration code was verified for; sent as verified_by.
 */
enum class VerifiedMethod {
    /**
     * The constant name is the text sent, so it must match the server.
     */
    mobile,
    email
}
