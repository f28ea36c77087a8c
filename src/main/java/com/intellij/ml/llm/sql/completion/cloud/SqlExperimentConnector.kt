/*
 * Hooks SQL into the AI experiment mechanism: connect passes this connector and the language id to
 * experiments with an empty block.
 */
package com.intellij.ml.llm.sql.completion.cloud

import com.intellij.ml.llm.completion.cloud.experiments.AIExperimentConnector
import com.intellij.ml.llm.completion.cloud.experiments.RawAIExperimentData
import com.intellij.ml.llm.completion.cloud.experiments.experiments

internal class SqlExperimentConnector : AIExperimentConnector {
  override fun connect(languageId: String): List<RawAIExperimentData> = experiments(this, languageId) {
  }
}
