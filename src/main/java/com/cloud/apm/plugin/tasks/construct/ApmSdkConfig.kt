/*
 * Gson model of the SDK config, holding a nested plugin config under "config" and a log level
 * under "logLevel".
 */
package com.cloud.apm.plugin.tasks.construct

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ApmSdkConfig {

    @Expose
    @SerializedName("config")
    var config: ApmSdkPluginConfig? = null
        /**
         * The setter is private, so only Gson's reflective field access fills this value.
         */
        private set

    @Expose
    @SerializedName("logLevel")
    var loggerLevel: String = ""
        private set
}
