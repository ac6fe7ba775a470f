/*
 * Constants shared across the plugin: its name and version, the Gradle plugin ids, the SDK config
 * file name, MethodAssistant owner, method names and JVM descriptors, Activity class names, and
 * default package keep rules.
 */
package com.cloud.apm.plugin

object Const {

    const val PLUGIN_NAME = "APMPlugin"

    const val PLUGIN_VERSION_NAME = "2.0.21"

    const val PLUGIN_VERSION_CODE = "221"

    const val ANDROID_APP_PLUGIN_NAME = "com.android.application"

    const val ANDROID_LIB_PLUGIN_NAME = "com.android.library"

    /**
     * 添加sdk的配置文件
     */
    const val APM_CONFIGURATION_FILE = "apm-sdk-config.json"

    const val APM_METHOD_ASSISTANT_CLASS = "com/cloud/apm/services/performance/utils/MethodAssistant"

    const val APM_METHOD_ASSISTANT_IN_METHOD = "enter"

    /**
     * JVM descriptor for one int argument and a void return; the exit call uses the same shape.
     */
    const val APM_METHOD_ASSISTANT_IN_METHOD_DESC = "(I)V"

    const val APM_METHOD_ASSISTANT_OUT_METHOD = "exit"

    const val APM_METHOD_ASSISTANT_OUT_METHOD_DESC = "(I)V"

    const val APM_METHOD_ASSISTANT_WINDOW_FOCUS_METHOD = "at"

    /**
     * Takes an Activity and a boolean and returns void, carrying the boolean from
     * onWindowFocusChanged.
     */
    const val APM_METHOD_ASSISTANT_WINDOW_FOCUS_METHOD_DESC =
        "(Landroid/app/Activity;Z)V"

    const val APM_ON_WINDOW_FOCUS_METHOD = "onWindowFocusChanged"

    const val APM_ON_WINDOW_FOCUS_METHOD_ARGS = "(Z)V"

    /**
     * Class names here use the slash-separated internal form found in bytecode, not dotted Java
     * names.
     */
    const val APM_ACTIVITY_CLASS = "android/app/Activity"

    const val APM_V7_ACTIVITY_CLASS = "android/support/v7/app/AppCompatActivity"

    const val APM_V4_ACTIVITY_CLASS = "android/support/v4/app/FragmentActivity"

    const val APM_ANDROIDX_ACTIVITY_CLASS = "androidx/appcompat/app/AppCompatActivity"

    const val APM_PROPERTY_ASM_API_KEY = "com.cloud.apm.asmApi"

    private const val METHOD_ID_MAX = 0xFFFFF

    /**
     * 0xFFFFF - 1 = 0xFFFFE (1048574), one below the private maximum.
     */
    const val METHOD_ID_DISPATCH = METHOD_ID_MAX - 1

    val UN_TRACE_CLASS = arrayOf(
        "R.class",
        "R\$",
        "Manifest",
        "BuildConfig"
    )

    /**
     * Keep rules under a [package] header, one newline-terminated -keeppackage line per slash-form
     * prefix.
     */
    const val DEFAULT_BLOCK_TRACE =
        "[package]\n" +
        "-keeppackage android/\n" +
        "-keeppackage androidx/\n" +
        "-keeppackage kotlin/\n" +
        "-keeppackage com/cloud/apm/plugin/\n" +
        "-keeppackage com/cloud/apm/\n" +
        "-keeppackage com/cloud/lts/\n"

    // Builds a task name from a task prefix and a variant name
    val getTaskName: (String, String) -> String = { taskName, variantName ->
        taskName + variantName.capitalize()
    }
}
