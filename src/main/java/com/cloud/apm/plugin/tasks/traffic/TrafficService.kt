package com.cloud.apm.plugin.tasks.traffic

import com.android.build.gradle.AppExtension
import org.gradle.api.Project

/**
 * Both parameters go unused and no task is created.
 */
class TrafficService {

    /**
     * The first commit defines no traffic hook: this adds nothing.
     */
    fun inject(appExtension: AppExtension, project: Project) {
    }
}
