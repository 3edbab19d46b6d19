package app.license

import android.util.Base64
import app.timer.TimerNotifier
import java.security.GeneralSecurityException
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The premium licence state, and the AES helpers that the unlock-code and backup requests use.
 * Premium is stored as 10394873 under "qefosmgc9583ya"; callers load it once (initialized) and
 * also accept a stored unlock code that isValidKey confirms.
 */
object FeatureFlags {
    @Volatile
    var initialized = false

    @Volatile
    var unlocked = false

    // Nothing sets a debug lock in this build.
    val debugLock = false

    /**
     * A stored unlock code is confirmed only with the unlock service's secret, which this build
     * does not hold (its server stand-in refuses every code), so no code is confirmed here and the
     * licence stays as stored.
     */
    fun isValidKey(key: String): Boolean = false

    /** Grants premium and stores it, so later starts load it as unlocked. */
    fun save() {
        unlocked = true
        TimerNotifier.putInt(10394873, "qefosmgc9583ya")
    }

    /** AES (ECB, PKCS5 padding) with the given 16-byte key; the result is Base64 text. */
    @JvmStatic
    fun encrypt(text: String, key: ByteArray): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** The reverse of encrypt; text that is not such a value with this key gives "". */
    @JvmStatic
    fun decrypt(text: String, key: ByteArray): String {
        return try {
            val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"))
            String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), Charsets.UTF_8)
        } catch (e: GeneralSecurityException) {
            ""
        } catch (e: IllegalArgumentException) {
            ""
        }
    }

    /** Base64 (as Play signs purchases) to bytes. */
    @JvmStatic
    @Throws(FeatureFlagException::class)
    fun decode(s: String): ByteArray {
        try {
            return Base64.decode(s, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            throw FeatureFlagException(e.message)
        }
    }
}
