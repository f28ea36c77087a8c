// Stand-in for the host IDE's SQL language.
package com.intellij.sql.psi

import com.intellij.lang.Language

object SqlLanguage : Language("SQL") {
  val INSTANCE = this
}
