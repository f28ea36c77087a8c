// Stand-in for the host IDE's DDL generator.
package com.intellij.database.util

import com.intellij.database.psi.DbTable

object DatabaseDefinitionHelper {
  fun generateDefinition(table: DbTable, builder: StringBuilder): StringBuilder = builder.append(
    "CREATE TABLE ${table.dasParent?.name}.${table.name} (${table.getDasChildren(null).joinToString { it.name }});\n"
  )
}
