/*
 * Registers Android key/value backup helpers for several SharedPreferences files and adds logging
 * around the framework's backup and restore passes. The framework calls onCreate before onBackup
 * or onRestore, so every helper is registered by then. BackupAgentHelper then sends each pass to
 * the helpers by key. Failures during backup are logged and rethrown, while failures during
 * restore are only logged.
 */
package com.torletro.videoaddesigner.backupagent

import android.app.backup.BackupAgentHelper
import android.app.backup.BackupDataInput
import android.app.backup.BackupDataOutput
import android.app.backup.SharedPreferencesBackupHelper
import android.os.ParcelFileDescriptor
import app.log.LogHelper
import com.torletro.videoaddesigner.credit.CreditManager

class PromeoBackupAgent : BackupAgentHelper() {

    companion object {
        private const val prefsKey = "prefs"
        /**
         * This is the name of a preferences file, not a key inside it, because
         * SharedPreferencesBackupHelper takes file names.
         */
        private const val quaveRioPrefs = "QuaveRio_prefs"

        private const val stageCsePrefsFileKey =
                "STAGE_CSE_MOBILE.PREFERENCE_FILE_KEY"
        private const val stageCseCsrToken =
                "STAGE_CSE_MOBILE.CSR_TOKEN"

        private const val csePrefsFileKey =
                "CSE_MOBILE.PREFERENCE_FILE_KEY"
        private const val cseCsrToken =
                "CSE_MOBILE.CSR_TOKEN"

        private const val logTag = "PromeoBackupAgent"
    }

    override fun onCreate() {

        // Backs up the whole QuaveRio_prefs file under the key "prefs".
        addHelper(prefsKey, SharedPreferencesBackupHelper(this, quaveRioPrefs))

        //stage credit
        val stageCreditPrefs = SharedPreferencesBackupHelper(this, "STAGE_CREDIT_MANAGER_PREFERENCES")
        // The same key list is registered again below for the non-stage file. The "stage_" prefix
        // keeps these helper keys distinct, since addHelper with an existing key would replace the
        // earlier helper. An empty key list adds no helper for this file.
        CreditManager.getPreferenceKeys().forEach { prefKey ->
            addHelper("stage_$prefKey", stageCreditPrefs)
        }

        //credit
        val creditPrefs = SharedPreferencesBackupHelper(this, "CREDIT_MANAGER_PREFERENCES")
        CreditManager.getPreferenceKeys().forEach { prefKey ->
            addHelper(prefKey, creditPrefs)
        }

        //stage cse
        addHelper(stageCseCsrToken, SharedPreferencesBackupHelper(this, stageCsePrefsFileKey))

        //cse
        addHelper(cseCsrToken, SharedPreferencesBackupHelper(this, csePrefsFileKey))

        //ai creation
        addHelper("ID_AI_CREATION_INIT_TIME", SharedPreferencesBackupHelper(this, "preference_id_ai_creation"))
    }

    /**
     * Failures are logged and rethrown, so the framework does not record a partial backup as complete.
     */
    override fun onBackup(oldState: ParcelFileDescriptor?, data: BackupDataOutput?, newState: ParcelFileDescriptor?) {
        LogHelper.debug(logTag, "onBackup called")
        try {
            // Dispatches to each helper registered in onCreate.
            super.onBackup(oldState, data, newState)
            LogHelper.debug(logTag, "Backup successful")
        } catch (e: Exception) {
            LogHelper.errorWithThrowable(logTag, "Backup failed", e)
            throw e
        }
    }

    /**
     * Unlike onBackup, this catches exceptions, logs them and does not rethrow them, so a failed
     * restore returns normally to the framework.
     */
    override fun onRestore(data: BackupDataInput?, appVersionCode: Int, newState: ParcelFileDescriptor?) {
        LogHelper.debug(logTag, "onRestore called")
        try {
            super.onRestore(data, appVersionCode, newState)
            LogHelper.debug(logTag, "Restore successful")
        } catch (e: Exception) {
            LogHelper.errorWithThrowable(logTag, "Restore failed", e)
        }
    }
}
