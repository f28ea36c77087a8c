// Stand-in for the host completion plug-in's context collection; its registry is the JVM system properties.
package com.intellij.ml.llm.completion.cloud.context.mainEditor

import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import kotlinx.coroutines.flow.Flow

interface ContextCollector {
  fun getId(): String

  suspend fun collect(request: CloudCompletionRequest): Flow<ContextItem>
}

data class ContextItem(val type: String, val kind: String, val fileName: String, val content: String)

object ContextCollectorUtils {
  fun <T : Enum<T>> selectWithOverrides(registryKey: String, default: T): T = byName(System.getProperty(registryKey), default)

  fun <T : Enum<T>> CloudCompletionKitSettings.findForNameOrDefault(default: T): T = byName(contextCollectionStrategyName, default)

  private fun <T : Enum<T>> byName(name: String?, default: T): T =
    default.declaringJavaClass.enumConstants.firstOrNull { it.name == name } ?: default
}
