/*
 * Sets up SQL cloud inline completion. The default language settings store a context-collection
 * strategy name, picked by selectWithOverrides from a registry key with SchemaAndRag as the
 * fallback. getContextCollector maps that stored name back to a collector, with the same fallback.
 * The kit always allows multiline suggestions, uses default string-literal handling and applies
 * SQL-specific suggestion enrichment.
 */
package com.intellij.ml.llm.sql.completion.cloud

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollectorUtils
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionKitSettings
import com.intellij.ml.llm.completion.cloud.kit.CloudCompletionLanguageKitBase
import com.intellij.ml.llm.sql.completion.cloud.enrichment.SqlSuggestionEnricher
import com.intellij.sql.psi.SqlLanguage

internal class SqlCloudCompletionKit : CloudCompletionLanguageKitBase() {
  /**
   * Both the settings and the collector lookup use this one default, so the name that is stored
   * and the fallback stay the same.
   */
  private fun getDefaultCollector(): SqlCollectors = SqlCollectors.SchemaAndRag

  override fun getDefaultLanguageSettings(): CloudCompletionKitSettings = CloudCompletionKitSettings(
    SqlLanguage.INSTANCE,
    true,
    contextCollectionStrategyName = ContextCollectorUtils.selectWithOverrides(
      registryKey = "completion.cloud.context.strategy.sql",
      default = getDefaultCollector()
    ).name,
  )

  /**
   * with(ContextCollectorUtils) brings findForNameOrDefault into scope on languageSettings, and it
   * falls back to the default collector.
   */
  override fun getContextCollector(): ContextCollector = with(ContextCollectorUtils) {
    languageSettings.findForNameOrDefault(default = getDefaultCollector())
  }

  override fun getMultilineSupporter(): MLCompletionMultilineSupporter = MLCompletionMultilineSupporter.ALWAYS

  override fun getStringLiteralSupporter(): MLCompletionStringLiteralSupporter = MLCompletionStringLiteralSupporter.Default

  override fun getSuggestionEnricher(): SuggestionEnricher = SqlSuggestionEnricher
}
