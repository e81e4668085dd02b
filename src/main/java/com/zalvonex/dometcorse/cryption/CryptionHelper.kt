/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key derived from a secret read
 * through SharedPreferencesHelper, and separately decrypts a token held in the Android Keystore.
 * encrypt draws a fresh random salt and IV on every call and returns them with the ciphertext in
 * an EncryptedData. decrypt must be given that same salt and IV, and the stored secret must be
 * unchanged, for it to rebuild the identical key. decryptTokenWithKeyStore parses its input into
 * an EncryptedResult and decrypts it with AES-GCM under the keystore alias "token". It then saves
 * the plain token to preferences and deletes that entry, so it can succeed only once per stored
 * key.
 */
package com.zalvonex.dometcorse.cryption

import android.content.Context

import com.zalvonex.dometcorse.data.datamodels.EncryptedResult
import com.zalvonex.dometcorse.helpers.ParserJacksonHelper
import com.zalvonex.dometcorse.helpers.SharedPreferencesHelper

import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.KeyStore
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom
import java.security.spec.InvalidKeySpecException

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec

class CryptionHelper {

    companion object {

        /**
         * The key this factory derives is fed straight to the AES/CBC cipher, so encrypt and
         * decrypt must use the same algorithm name, salt and iteration count to derive an
         * identical key.
         */
        private const val PBE_ALGORITHM = "PBEwithSHA256and256BITAES-CBC-BC"
        private const val ENCRYPTION_ALGORITHM = "AES/CBC/PKCS5Padding"
        /**
         * decrypt derives its key with this same constant, so changing it makes anything encrypted
         * earlier unrecoverable.
         */
        private const val PBK_ITERATIONS = 1000
        private const val SALT_BYTES = 8

        @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
                InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class,
                NoSuchPaddingException::class)
        fun encrypt(data: String, context: Context): EncryptedData {
            // decrypt returns raw bytes, so callers must decode them as UTF-8 to get this string
            // back.
            val dataBytes = data.toByteArray(Charset.forName("UTF-8"))
            val output = EncryptedData()

            val random = SecureRandom()
            output.salt = ByteArray(SALT_BYTES)
            // CBC with AES needs an IV of exactly one 16-byte block; a new random IV each call
            // makes equal plaintexts encrypt to different ciphertexts.
            output.iv = ByteArray(16)
            random.nextBytes(output.salt)
            random.nextBytes(output.iv)

            // The secret is read on every call; if it changes between encrypt and decrypt, the
            // derived keys differ and decrypt will not recover the data.
            val pbeKeySpec = PBEKeySpec(SharedPreferencesHelper.getSecretKey(context).toCharArray(), output.salt, PBK_ITERATIONS)
            val secretKey  = SecretKeyFactory.getInstance(PBE_ALGORITHM).generateSecret(pbeKeySpec)
            val cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, IvParameterSpec(output.iv))
            // PKCS5 padding rounds the output up to the next 16-byte multiple, always adding at
            // least one byte: 20 input bytes give 32, and 16 give 32.
            output.encryptedData = cipher.doFinal(dataBytes)

            return output
        }

        @Throws(InvalidAlgorithmParameterException::class, InvalidKeyException::class, NoSuchAlgorithmException::class,
                InvalidKeySpecException::class, BadPaddingException::class, IllegalBlockSizeException::class,
                NoSuchPaddingException::class)
        /**
         * salt and iv must be the exact arrays that encrypt stored in EncryptedData alongside this
         * ciphertext.
         */
        fun decrypt(salt: ByteArray, iv: ByteArray, encryptedData: ByteArray, context: Context): ByteArray {

            val pbeKeySpec = PBEKeySpec(SharedPreferencesHelper.getSecretKey(context).toCharArray(), salt, PBK_ITERATIONS)
            val secretKey = SecretKeyFactory.getInstance(PBE_ALGORITHM).generateSecret(pbeKeySpec)
            val cipher = Cipher.getInstance(ENCRYPTION_ALGORITHM)
            cipher.init(Cipher.DECRYPT_MODE, secretKey, IvParameterSpec(iv))

            return cipher.doFinal(encryptedData)
        }

        /**
         * Returns null when parsing yields null or when any keystore or cipher step throws,
         * including when no "token" entry exists, because the cast of the missing entry then fails
         * inside the try.
         */
        fun decryptTokenWithKeyStore(data: String, context: Context): String? {
            val result = ParserJacksonHelper.parse(EncryptedResult::class.java, data)
            if (result != null) {
                val keyStore: KeyStore
                try {
                    keyStore = KeyStore.getInstance("AndroidKeyStore")
                    // An AndroidKeyStore instance must be loaded, here with no parameters, before
                    // entries can be read.
                    keyStore.load(null)
                    val secretKey = keyStore.getEntry("token", null) as KeyStore.SecretKeyEntry
                    val cipher = Cipher.getInstance("AES/GCM/NoPadding")
                    // GCM checks a 128-bit authentication tag, so a wrong IV or altered ciphertext
                    // makes doFinal throw and the method return null.
                    cipher.init(Cipher.DECRYPT_MODE, secretKey.secretKey, GCMParameterSpec(128, result.mIVReference))
                    val tokenString = String(cipher.doFinal(result.mCipherReference), Charset.forName("UTF-8"))
                    // The token is saved before the entry is deleted; if saving throws, the catch
                    // returns null and the key stays in the keystore.
                    SharedPreferencesHelper.saveToken(context, tokenString)
                    // The key is only needed once; the token is now kept in preferences
                    keyStore.deleteEntry("token")

                    return tokenString
                } catch (e: Exception) {
                    return null
                }
            } else
                return null
        }
    }
}
