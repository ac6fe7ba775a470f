/*
 * Checks that the project's APM configuration file exists and is valid JSON, then makes each
 * application variant's asset merge copy that file into its output directory.
 */
package com.cloud.apm.plugin.tasks.construct

import com.android.build.gradle.AppExtension
import com.cloud.apm.plugin.Const
import com.cloud.apm.plugin.utils.APMPluginErrorException
import com.google.gson.GsonBuilder
import org.gradle.api.Project

class ConstructService {

    /**
     * Adds the SDK configuration file to every variant's assets.
     */
    fun inject(appExtension: AppExtension, project: Project) {
        val configurationFile = project.file(Const.APM_CONFIGURATION_FILE)
        if (!configurationFile.exists()) {
            throw APMPluginErrorException("$configurationFile is missing.")
        }
        // The parsed object is discarded; parsing here only serves to fail the build on malformed
        // JSON.
        GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()
            .fromJson(configurationFile.readText(), ApmSdkConfig::class.java)
        // The file is registered as an input so that edits to it rerun the merge.
        appExtension.applicationVariants.all { variant ->
            variant.mergeAssets.inputs.file(configurationFile)
            variant.mergeAssets.doLast {
                project.copy { it.from(configurationFile).into(variant.mergeAssets.outputDir) }
            }
        }
    }
}
