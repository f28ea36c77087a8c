// Stand-in for the host completion plug-in's language kit.
package com.intellij.ml.llm.completion.cloud.kit

import com.intellij.lang.Language
import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher
import com.intellij.ml.inline.completion.impl.kit.MLCompletionMultilineSupporter
import com.intellij.ml.inline.completion.impl.kit.MLCompletionStringLiteralSupporter
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector

class CloudCompletionKitSettings(val language: Language, val enabled: Boolean, var contextCollectionStrategyName: String)

abstract class CloudCompletionLanguageKitBase {
  val languageSettings: CloudCompletionKitSettings by lazy { getDefaultLanguageSettings() }

  abstract fun getDefaultLanguageSettings(): CloudCompletionKitSettings

  abstract fun getContextCollector(): ContextCollector

  abstract fun getMultilineSupporter(): MLCompletionMultilineSupporter

  abstract fun getStringLiteralSupporter(): MLCompletionStringLiteralSupporter

  abstract fun getSuggestionEnricher(): SuggestionEnricher
}
