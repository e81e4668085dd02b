/*
 * Reads claims from a signed JWT using the jjwt parser and a fixed signing key. getActorId and
 * getActorRef each read one claim and turn it into a string. isTokenExpired compares the
 * expiration claim with the current time. Expired tokens still yield their claims, because
 * ExpiredJwtException carries the parsed body. Any other failure is logged through CrashesLogger
 * and yields null, or an expiration of zero.
 */
package com.zalvonex.dometcorse.cryption

import com.zalvonex.dometcorse.monitoring.analytics.CrashesLogger

import io.jsonwebtoken.ExpiredJwtException
import io.jsonwebtoken.Jwts

class TokenHelper {

    companion object {

        private val tokenSigningKey = "TOKEN_SIGNING_KEY_PLACEHOLDER".toByteArray()

        private const val ACTOR_REF_KEY = "actorRef"
        private const val ACTOR_ID_KEY = "actorId"

        fun getActorId(token: String?): String? {
            val actorId = getDataFromTokenByKey(token, ACTOR_ID_KEY)
            return actorId?.toString()
        }

        fun getActorRef(token: String?): String? {
            val actorRef = getDataFromTokenByKey(token, ACTOR_REF_KEY)
            return actorRef?.toString()
        }

        fun isTokenExpired(token: String?): Boolean {
            // A failed parse returns 0, so a null, malformed or wrongly signed token counts as
            // expired.
            return getExpirationTime(token) <= System.currentTimeMillis()
        }

        private fun getExpirationTime(token: String?): Long {
            return try {
                val claims = Jwts.parser().setSigningKey(tokenSigningKey).parseClaimsJws(token).body
                // If the token has no expiration claim, reading time throws, which the generic
                // catch logs before returning 0.
                claims.expiration.time
            } catch (eje: ExpiredJwtException) {
                // Expiry is an expected case, so it returns 0 without logging.
                0L
            } catch (e: Exception) {
                CrashesLogger.logUnexpectedError(e)
                0L
            }

        }

        private fun getDataFromTokenByKey(token: String?, key: String): Any? {
            return try {
                val claims = Jwts.parser().setSigningKey(tokenSigningKey).parseClaimsJws(token).body
                claims[key]
            } catch (eje: ExpiredJwtException) {
                // The exception still holds the parsed claims, so an expired token's actor values
                // remain readable.
                eje.claims[key]
            } catch (e: Exception) {
                CrashesLogger.logUnexpectedError(e)
                null
            }

        }
    }
}
