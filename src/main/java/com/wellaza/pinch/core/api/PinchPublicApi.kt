/*
 * Exposes the SDK's public entry points as one singleton that forwards calls to PinchCore,
 * ConsentManager, ConfigProvider, MessageRepository and LogDispatcher. Start and stop first toggle
 * the requested collection methods. They then choose between initialize, resume and pause, based
 * on the stored started flag or on whether any method is still enabled. Metric events, consent
 * changes, data deletion, demographic profiles and messaging-id sync are launched on a new IO
 * coroutine scope and return at once, reporting back only through a callback where they take one.
 * The two dashboard methods build signed access URLs with the same JSON, Base64 and SHA-256
 * scheme.
 */
package com.wellaza.pinch.core.api

import android.content.Context
import android.util.Base64

import androidx.annotation.Keep

import com.wellaza.pinch.common.model.DemographicProfile
import com.wellaza.pinch.common.model.PinchMessage
import com.wellaza.pinch.core.model.CollectionMethod

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import sdk.internal.core.api.logging.LogLevel
import sdk.internal.core.impl.runtime.DeleteDataAction
import sdk.internal.core.impl.runtime.GrantConsents
import sdk.internal.core.impl.runtime.PinchCore
import sdk.internal.core.impl.runtime.RevokeConsents
import sdk.internal.core.impl.runtime.SendDemographicProfile
import sdk.internal.core.impl.runtime.SendMetricEvent
import sdk.internal.core.impl.runtime.SyncMessagingId
import sdk.internal.core.impl.logging.InfoLogger
import sdk.internal.core.impl.logging.Loggers
import sdk.internal.core.impl.logging.LogDispatcher
import sdk.internal.core.impl.logging.TraceLogger
import sdk.internal.core.impl.logging.VerboseLogger
import sdk.internal.core.impl.logging.WarningLogger
import sdk.internal.core.impl.logging.NoOpLogger
import sdk.internal.core.impl.services.ConfigProvider
import sdk.internal.core.impl.services.ConsentManager
import sdk.internal.core.impl.services.MessageRepository
import sdk.internal.core.impl.services.MessagesCallback

import org.json.JSONObject

import java.security.MessageDigest

@Keep
object PinchPublicApi {

    //To set a custom ID representing how the user can be reached for messaging. Pass null to reset
    var messagingId: String?
        get() {
            return PinchCore.instance.messagingId()
        }
        set(newMessagingId: String?){
            // An unchanged id causes no preference write and no sync.
            val oldMessagingId = PinchCore.instance.messagingId()
            if (newMessagingId != oldMessagingId){
                // A null id passed to putString removes the stored key; apply updates the
                // in-memory preferences at once and writes to disk in the background.
                val editor = PinchCore.sharedPrefs.edit()
                editor.putString("MESSAGING_ID", newMessagingId)
                editor.apply()
                // The sync is fire-and-forget on a new scope; the setter returns before it runs
                // and nothing reports its outcome.
                CoroutineScope(Dispatchers.IO).launch {
                    SyncMessagingId()
                }
            }
        }

    //start uses the optionalCollectors parameter to enable certain collection methods upon start.
    //
    //The parameter has to be in the format of a List of Integers:
    //
    //[1] -> Location collection
    //[2] -> Bluetooth collection
    //[3] -> Movement collection
    //Other values are ignored.

    /**
     * @param optionalCollectors A list of optional Integers, where each value represents a certain collection we enable - if null or empty, no collection method is enabled before starting
     *
     */

    fun start(optionalCollectors: List<Int>? = null) {
        // Example: listOf(1, 3, 7) enables location and motion and skips 7; null or an empty list
        // leaves every method as it was.
        if (optionalCollectors != null && optionalCollectors.isNotEmpty()) {
            for (col in optionalCollectors) {
                // The continue inside when skips unknown codes before setEnabled is reached.
                val optionCollector = when (col) {
                    1 -> CollectionMethod.LOCATION
                    2 -> CollectionMethod.BLUETOOTH
                    3 -> CollectionMethod.MOTION
                    else -> continue
                }
                optionCollector.setEnabled(true)
            }
        }

        // Methods are enabled before this branch so initialize or resume sees them; the stored
        // flag decides whether this is a first start or a restart.
        if (PinchCore.sharedPrefs.getBoolean("PINCH_STARTED", false)) {
            PinchCore.instance.resume()
        } else {
            PinchCore.instance.initialize()
        }
    }

    //stop uses the optionalCollectors parameter to disable certain collection methods and shuts down the corresponding foreground process if all methods are disabled.
    /**
     * @param optionalCollectors A list of optional Integers, where each value represents a certain collection (method) we disable - if null or empty, no method is disabled and collection is only stopped when no method is enabled
     *
     */
    fun stop(optionalCollectors: List<Int>? = null) {
        if (optionalCollectors != null && optionalCollectors.isNotEmpty()) {
            for (col in optionalCollectors) {
                val optionCollector = when (col) {
                    1 -> CollectionMethod.LOCATION
                    2 -> CollectionMethod.BLUETOOTH
                    3 -> CollectionMethod.MOTION
                    else -> continue
                }
                optionCollector.setEnabled(false)
            }
        }

        // Example: stop(listOf(2)) while location is still enabled resumes; once no method is
        // enabled, the core is paused with both serviceStop and fullStop set.
        if (CollectionMethod.anyEnabled()) {
            PinchCore.instance.resume()
        } else {
            PinchCore.instance.pause(serviceStop = true, fullStop = true)
        }
    }

    fun addMetricEvent(type: String, event: JSONObject) {
        // Each call launches on a new scope that no caller holds, so the send cannot be cancelled
        // and its result is not returned to the caller.
        CoroutineScope(Dispatchers.IO).launch {
            SendMetricEvent(type, event)
        }
    }

    fun addCustomEvent(type: String, customJson: String) {
        // Called directly on the caller's thread, not on a coroutine; it differs from setMetadata
        // only in the false flag passed to record.
        PinchCore.instance.record(type, customJson, false)
    }

    fun setMetadata(type: String, customJson: String) {
        // Same record call as addCustomEvent, with the flag set to true.
        PinchCore.instance.record(type, customJson, true)
    }

    fun deleteCollectedData(onFinished: (Boolean) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            // The callback is passed through to DeleteDataAction; this method returns before it
            // can fire.
            DeleteDataAction (onFinished)
        }
    }

    fun getGrantedConsents(): List<Int> {
        return ConsentManager.instance().grantedConsents()
    }

    fun grant(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        // Each consent is set locally and synchronously before GrantConsents is launched, so the
        // local flags are already in place when it starts.
        for (consent in consents) {
            ConsentManager.instance().setConsent(consent, true)
        }
        CoroutineScope(Dispatchers.IO).launch {
            GrantConsents (onFinished)
        }
    }

    fun revoke(consents: List<Int>, onFinished: (Boolean) -> Unit) {
        // Mirrors grant: flags are cleared locally first, then RevokeConsents runs on an IO
        // coroutine.
        for (consent in consents) {
            ConsentManager.instance().setConsent(consent, false)
        }
        CoroutineScope(Dispatchers.IO).launch {
            RevokeConsents (onFinished)
        }
    }

    fun getStarted(): Boolean {
        // Reads the same flag that start uses to choose between initialize and resume.
        return PinchCore.sharedPrefs.getBoolean("PINCH_STARTED", false)
    }

    fun getAppContext(): Context {
        return PinchCore.applicationContext
    }

    fun getApiKey(): String {
        // Falls back to the placeholder when no key is stored; the assertion turns the nullable
        // result into String.
        return PinchCore.sharedPrefs.getString("API_KEY", "<UNKNOWN>")!!
    }

    fun getPrivacyTermsUrl(): String? {
        // May return null when the config holds no terms URL.
        return ConfigProvider.instance().getConfig().getPrivacyConfig().getTermsUrl()
    }

    // The key is the Base64 request followed by "." and the lowercase hex SHA-256 of the Base64 request plus the salt
    fun getPrivacyDashboard(userConsent: Int): String {
        // Default base URL, replaced below when the privacy config supplies a data URL.
        var accessUrl = "https://privacy.service.example/dashboard/"

        val pcConfig = ConfigProvider.instance().getConfig().getPrivacyConfig()

        val privacyDashBoard = pcConfig.getDataUrl()
        if (privacyDashBoard != null){
            accessUrl = privacyDashBoard
        }
        // The request names the host package as issuer, the core's audience, the consent value and
        // the current time, so calls made at different times yield different keys.
        val request = JSONObject()
        val bdc = PinchCore.instance
        request.put("iss", bdc.context().packageName)
        request.put("aud", bdc.audience())
        request.put("consent", userConsent)
        request.put("timestamp", System.currentTimeMillis())

        // NO_WRAP keeps the Base64 body on one line for the URL; the salt is appended only to the
        // signed text and does not appear in the returned URL.
        val body = Base64.encodeToString(request.toString().toByteArray(), Base64.NO_WRAP)
        val signaturePayload = body + bdc.salt()

        val md = MessageDigest.getInstance("SHA-256")
        // The 32-byte SHA-256 digest becomes 64 hex characters.
        val digest = md.digest(signaturePayload.toByteArray())
        val hex = StringBuilder(digest.size * 2)
        for (b in digest) {
            // Masking undoes sign extension: byte 0xAB is -85, so (-85 shr 4) and 0x0f is 10 and
            // -85 and 0x0f is 11, giving 'A' then 'B', lowercased to "ab" below.
            hex.append("0123456789ABCDEF"[b.toInt() shr 4 and 0x0f])
            hex.append("0123456789ABCDEF"[b.toInt() and 0x0f])
        }
        val signature = hex.toString().lowercase()

        // Result shape: base URL, then ?key=, the Base64 body, a dot and the 64-character
        // signature.
        return "$accessUrl?key=$body.$signature"
    }

    fun retrieveRemoteMessages(onFinished: (List<PinchMessage>) -> Unit) {
        // The list callback is wrapped in MessagesCallback and handed to the repository's
        // stringified fetch; results arrive only through onFinished.
        MessageRepository.instance().fetchMessagesStringified(
            MessagesCallback (
                onFinished
            )
        )
    }

    fun retrieveRemoteMessagesStringified(onFinished: (String) -> Unit) {
        // Passes the string callback straight to the repository without wrapping it.
        MessageRepository.instance().fetchMessagesStringified(onFinished)
    }

    fun getSustainabilityDashboard(): String {
        // Same signing scheme as the privacy dashboard, using the sustainability config's data URL
        // and no consent field in the request.
        var accessUrl = "https://sustainability.service.example/dashboard/"
        val scConfig = ConfigProvider.instance().getConfig().getSustainabilityConfig()
        val sustainDashboard = scConfig.getDataUrl()
        if (sustainDashboard != null){
            accessUrl = sustainDashboard
        }
        val request = JSONObject()
        val bdc = PinchCore.instance
        request.put("iss", bdc.context().packageName)
        request.put("aud", bdc.audience())
        request.put("timestamp", System.currentTimeMillis())

        val body = Base64.encodeToString(request.toString().toByteArray(), Base64.NO_WRAP)
        val signaturePayload = body + bdc.salt()

        val md = MessageDigest.getInstance("SHA-256")
        val digest = md.digest(signaturePayload.toByteArray())
        val hex = StringBuilder(digest.size * 2)
        for (b in digest) {
            hex.append("0123456789ABCDEF"[b.toInt() shr 4 and 0x0f])
            hex.append("0123456789ABCDEF"[b.toInt() and 0x0f])
        }
        val signature = hex.toString().lowercase()

        return "$accessUrl?key=$body.$signature"
    }

    fun sendDemographicProfile(demographicProfile: DemographicProfile) {
        // Fire-and-forget on a new IO scope; the profile's timestamp was fixed when the profile
        // was constructed, not when it is sent.
        CoroutineScope(Dispatchers.IO).launch {
            SendDemographicProfile (demographicProfile)
        }
    }

    // Logging function
    fun getLogLevel(): LogLevel {
        // Maps the active logger back to a level by its type; any logger type not listed here is
        // reported as EMPTY, the same as NoOpLogger.
        val logger = LogDispatcher.instance.getLogger()
        return if (logger is NoOpLogger) {
            LogLevel.EMPTY
        } else if (logger is TraceLogger) {
            LogLevel.TRACE
        } else if (logger is VerboseLogger) {
            LogLevel.VERBOSE
        } else if (logger is InfoLogger) {
            LogLevel.INFO
        } else if (logger is WarningLogger) {
            LogLevel.WARNING
        } else {
            LogLevel.EMPTY
        }
    }



    fun setLogLevel(logLevel: LogLevel) {
        // Each level maps to a shared logger from Loggers; a level not listed returns early and
        // leaves the current logger in place.
        val newLogger = when (logLevel) {
            LogLevel.EMPTY -> Loggers.noOpLogger
            LogLevel.TRACE -> Loggers.traceLogger
            LogLevel.VERBOSE -> Loggers.verboseLogger
            LogLevel.INFO -> Loggers.infoLogger
            LogLevel.WARNING -> Loggers.warningLogger
            else -> return
        }
        LogDispatcher.instance.setLogger(newLogger)
    }
    }
