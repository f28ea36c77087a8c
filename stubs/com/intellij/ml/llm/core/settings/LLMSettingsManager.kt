// Stand-in for the host plug-in's settings.
package com.intellij.ml.llm.core.settings

object LLMSettingsManager {
  var databaseSchemaReadable = true

  fun getInstance() = this

  fun canReadDatabaseSchema() = databaseSchemaReadable
}
