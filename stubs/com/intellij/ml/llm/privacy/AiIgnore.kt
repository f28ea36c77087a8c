// Stand-in for the host plug-in's ignore file, a set of ignored names.
package com.intellij.ml.llm.privacy

import com.intellij.database.psi.DbObject

val aiIgnoredNames = mutableSetOf<String>()

fun isAiIgnoreBlocked(obj: DbObject): Boolean = obj.name in aiIgnoredNames
