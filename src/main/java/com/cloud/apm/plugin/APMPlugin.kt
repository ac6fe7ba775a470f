/*
 * Gradle plugin entry point that requires the Android application plugin, reads the project's
 * android extension as an AppExtension, and passes it with the project to the construct, traffic
 * and trace services in that order.
 */
package com.cloud.apm.plugin

import com.android.build.gradle.AppExtension
import com.cloud.apm.plugin.tasks.construct.ConstructService
import com.cloud.apm.plugin.tasks.trace.TraceService
import com.cloud.apm.plugin.tasks.traffic.TrafficService
import com.cloud.apm.plugin.utils.APMPluginErrorException
import org.gradle.api.Plugin
import org.gradle.api.Project

class APMPlugin : Plugin<Project> {

    companion object {
        const val TAG = "APM-Plugin"
    }

    /**
     * 应用插件
     *
     * @param project
     */
    override fun apply(project: Project) {
        // Prints, for example, "APMPlugin-2.0.21-221 apply start!".
        println("${Const.PLUGIN_NAME}-${Const.PLUGIN_VERSION_NAME}-${Const.PLUGIN_VERSION_CODE} apply start!")

        // Only the application plugin id is checked, so any other project stops here before any
        // service is injected.
        if (!project.plugins.hasPlugin(Const.ANDROID_APP_PLUGIN_NAME)) {
            throw APMPluginErrorException("Android Application plugin is required.")
        }

        val appExtension: AppExtension =
            project.extensions.getByName("android") as AppExtension

        ConstructService().inject(appExtension, project)
        TrafficService().inject(appExtension, project)
        TraceService().inject(appExtension, project)
    }
}
