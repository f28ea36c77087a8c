/*
 * A SQL SuggestionEnricher singleton that overrides nothing and keeps the interface's defaults.
 */
package com.intellij.ml.llm.sql.completion.cloud.enrichment

import com.intellij.ml.inline.completion.features.correctness.SuggestionEnricher

internal object SqlSuggestionEnricher : SuggestionEnricher
