// Stand-in for the host completion plug-in's suggestion enricher.
package com.intellij.ml.inline.completion.features.correctness

interface SuggestionEnricher
