/*
 * Holds the salt, IV and ciphertext from CryptionHelper.encrypt; decryption needs all three.
 */
package com.zalvonex.dometcorse.cryption

class EncryptedData {
    var salt: ByteArray? = null
    var iv: ByteArray? = null
    var encryptedData: ByteArray? = null
}
