/*
 * Builds a TLS SSLContext from PEM client certificates, a PEM private key and PEM CA certificates,
 * read either from app assets by path or from caller-supplied streams. The path overload opens
 * each asset through inputStream and open, then passes the streams to the stream overload. The
 * stream overload loads the client chain and key into an in-memory key store for a
 * KeyManagerFactory, and the CA certificates into a separate trust store for a
 * TrustManagerFactory. keyManagerAlgorithm and tlsProtocol are shared mutable settings read on
 * every build, so changing them affects all later calls.
 */
package com.dorratro.base.ssl

import com.dorratro.base.util.SystemVersionUtils
import com.dorratro.tt.core.log.Log
import com.rennonix.ga.base.util.ResourceHelper
import java.io.BufferedInputStream
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.security.KeyFactory
import java.security.KeyStore
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.EncryptedPrivateKeyInfo
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.PBEKeySpec
import javax.net.ssl.KeyManager
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManager
import javax.net.ssl.TrustManagerFactory

object SslContextHelper {
    /**
     * Read on each build by KeyManagerFactory.getInstance, and an unknown name makes that call
     * throw.
     */
    var keyManagerAlgorithm = "X509"
    var tlsProtocol = "TLS"
    private const val myTag = "SslContextHelper"

    //Install the provider so that it can support more cipher algorithms
    fun installProvider(provider: Provider) {
        // Position 1 makes this provider the first one consulted by getInstance calls that name no
        // provider. If a provider with the same name is already installed, insertProviderAt
        // returns -1 and the order stays unchanged.
        Security.insertProviderAt(
            provider,
            1
        ) //Set to the first security provider
    }

    //验证复合Openssl工具生成的key
    fun generateKeySpec(password: CharArray?, key: ByteArray): PKCS8EncodedKeySpec {
        // With no password, the bytes are taken as unencrypted PKCS#8 DER, and buildSslContext
        // always uses this branch.
        if (password == null) {
            return PKCS8EncodedKeySpec(key)
        }
        val encryptedPrivateKeyInfo = EncryptedPrivateKeyInfo(key)
        // The PBE algorithm name comes from the encrypted key's own header, so one name selects
        // both the secret key factory and the cipher, and a wrong password usually fails in
        // getKeySpec.
        val encryptionAlgorithm = encryptedPrivateKeyInfo.algName
        val secretKeyFactory = SecretKeyFactory.getInstance(encryptionAlgorithm)
        val pbeKeySpec = PBEKeySpec(password)
        val pbeKey = secretKeyFactory.generateSecret(pbeKeySpec)
        val cipher = Cipher.getInstance(encryptionAlgorithm)
        cipher.init(Cipher.DECRYPT_MODE, pbeKey, encryptedPrivateKeyInfo.algParameters)
        return encryptedPrivateKeyInfo.getKeySpec(cipher)
    }

    private fun open(path: String): InputStream {
        val context = ResourceHelper.getApplication()

        return context.assets.open(path)
    }

    private fun certificate(crt: InputStream): List<X509Certificate> {
        // use closes crt once parsing ends, even on failure. Each DER block from PemReader becomes
        // one X509Certificate, in file order.
        return crt.use { input ->
            PemReader.readCertificates(input)
                .map { ca ->
                    val caInputStream: InputStream = BufferedInputStream(ByteArrayInputStream(ca))
                    CertificateFactory.getInstance("X.509")
                        .generateCertificate(caInputStream) as X509Certificate
                }
        }
    }

    private fun inputStream(fileName: String?): InputStream? {
        // A null path yields a null stream, which the stream overload treats as leaving that part
        // at its default.
        return if (fileName == null) {
            null
        } else {
            BufferedInputStream(open(fileName))
        }
    }

    /**
     * @param trustCertCollectionFilePath If null, doesn't change default trusts
     * @param clientCertChainFilePath If null, doesn't set client chains
     * @param clientPrivateKeyFilePath If null, doesn't set client chains
     */
    @Suppress("unused")
    fun buildSslContext(
        trustCertCollectionFilePath: String? = null,
        clientCertChainFilePath: String? = null,
        clientPrivateKeyFilePath: String? = null
    ): SSLContext {
        return buildSslContext(
            inputStream(trustCertCollectionFilePath),
            inputStream(clientCertChainFilePath),
            inputStream(clientPrivateKeyFilePath)
        )
    }

    /**
     * @param trustCertCollectionInputStream If null, doesn't change default trusts
     * @param keyCertChainInputStream If null, doesn't set client chains
     * @param keyInputStream If null, doesn't set client chains
     */
    fun buildSslContext(
        trustCertCollectionInputStream: InputStream?,
        keyCertChainInputStream: InputStream? = null,
        keyInputStream: InputStream? = null
    ): SSLContext {
        val keyStoreType = KeyStore.getDefaultType()
        var keyManagers: Array<KeyManager>? = null
        val kmf = KeyManagerFactory.getInstance(keyManagerAlgorithm)
        val keyStore = KeyStore.getInstance(keyStoreType).apply {
            load(null, null)
        }
        try {
        // Client key material is loaded only when both streams are present. If only one is given,
        // finally still closes it, no key managers are set, and the context offers no client
        // certificate.
        if (keyCertChainInputStream != null && keyInputStream != null) {
            val client_password = ("meiyoumima").toCharArray()
            val clientCertificates = certificate(keyCertChainInputStream)
            // Aliases run client0, client1 and so on in file order, and each certificate is also
            // stored as its own trusted entry.
            clientCertificates.forEachIndexed { i, certificate ->
                keyStore.setCertificateEntry(
                    "client$i"
                        .also { Log.i(myTag, "set client $i as $it") },
                    certificate
                )
            }
            val privateKeyContent = keyInputStream.use(PemReader::readPrivateKey)

            // The key file is always treated as unencrypted PKCS#8, because no password is passed.
            val generateKeySpec = generateKeySpec(null, privateKeyContent)
            val privateKeyFactory = if (SystemVersionUtils.hasP()) {
                KeyFactory.getInstance("RSA")
            } else {
                KeyFactory.getInstance("RSA", "BC")
            }
            val privateKey =
                privateKeyFactory.generatePrivate(generateKeySpec)
            // The chain is stored in file order, so its first certificate must be the one matching
            // this private key.
            keyStore.setKeyEntry(
                "key",
                privateKey,
                client_password,
                clientCertificates.toTypedArray()
            )
            Log.i(myTag, "set privateKey & clients(${clientCertificates.size})")
            // The same password stores and then recovers the key entry, so the two uses must stay
            // identical.
            kmf.init(keyStore, client_password)
            keyManagers = kmf.keyManagers
        }
        } catch (e: Throwable) {
            // After a failure the trust stream would never be read, so it is closed here before
            // rethrowing. The finally block closes the key streams in every case.
            trustCertCollectionInputStream?.close()
            throw e
        } finally {
            keyCertChainInputStream?.close()
            keyInputStream?.close()
        }

        var trustManagers: Array<TrustManager>? = null
        // Without a trust stream, trustManagers stays null.
        if (trustCertCollectionInputStream != null) {
            trustCertCollectionInputStream.use { caInputStream ->
                val trustStore = KeyStore.getInstance(keyStoreType).apply {
                    load(null, null)
                }

                certificate(caInputStream).forEachIndexed { i, it ->
                    trustStore.setCertificateEntry("ca$i".also { alias ->
                        Log.i(
                            myTag,
                            "set ca $i as $alias"
                        )
                    }, it)
                }
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                    // The trust manager trusts every certificate entry in this store, which holds
                    // only the CAs.
                    init(trustStore)
                    trustManagers = this.trustManagers
                }
            }

        }

        val sslContext: SSLContext = SSLContext.getInstance(tlsProtocol)
        // A null keyManagers or trustManagers array makes init fall back to the installed
        // providers' defaults.
        sslContext.init(keyManagers, trustManagers, SecureRandom())
        return sslContext
    }
}
