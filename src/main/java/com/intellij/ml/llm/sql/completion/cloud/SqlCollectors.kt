/*
 * Each constant forwards every ContextCollector call to the collector it wraps, and strategy names
 * are matched against constant names.
 */
package com.intellij.ml.llm.sql.completion.cloud

import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector

internal enum class SqlCollectors(collector: ContextCollector) : ContextCollector by collector {
  SchemaAndRag(SqlContextCollector()),
}
