// Stand-in for the host completion plug-in's supporters.
package com.intellij.ml.inline.completion.impl.kit

enum class MLCompletionMultilineSupporter { ALWAYS }

enum class MLCompletionStringLiteralSupporter { Default }
