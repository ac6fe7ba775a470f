/*
 * Declares an empty class with no members or behavior.
 */
package com.cloud.apm.plugin.tasks.construct

class ApmSdkPluginConfig
