/*
 * Unchecked exception with just a message, raised for a missing configuration file.
 */
package com.cloud.apm.plugin.utils

class APMPluginErrorException(message: String) : RuntimeException(message)
