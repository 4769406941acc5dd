package com.crypt

import android.content.Context
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The AES of the server envelope (AES/CBC/PKCS5Padding with the app's own key): request bodies to
 * the API host are encrypted with it, responses and the bundled credential decrypted.
 */
object CryptUtil {
    private const val KEY = "cO0l3r-0pt!m1z3r"
    private const val IV = "3nv3l0p3-1v-2024"

    private lateinit var key: SecretKeySpec
    private lateinit var iv: IvParameterSpec

    /** Sets up the key; runs first in Application.onCreate. */
    fun init(context: Context) {
        key = SecretKeySpec(KEY.toByteArray(Charsets.UTF_8), "AES")
        iv = IvParameterSpec(IV.toByteArray(Charsets.UTF_8))
    }

    fun encryptAESData(data: String): ByteArray = cipher(Cipher.ENCRYPT_MODE).doFinal(data.toByteArray(Charsets.UTF_8))

    fun decryptAESData(data: ByteArray): ByteArray = cipher(Cipher.DECRYPT_MODE).doFinal(data)

    private fun cipher(mode: Int): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(mode, key, iv)
        return cipher
    }
}
