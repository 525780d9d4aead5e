package com.elmerio.model.enums

/**
 * How a mobile verification code is (re)sent; sent as resend_type.
 */
enum class ResendCodeType {
    /**
     * The constant name is the text sent, so it must match the server.
     */
    sms,
    voice
}
