// Stand-in for the host completion plug-in's experiments.
package com.intellij.ml.llm.completion.cloud.experiments

interface AIExperimentConnector {
  fun connect(languageId: String): List<RawAIExperimentData>
}

class RawAIExperimentData

fun experiments(connector: AIExperimentConnector, languageId: String, block: MutableList<RawAIExperimentData>.() -> Unit): List<RawAIExperimentData> =
  buildList(block)
