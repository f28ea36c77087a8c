// Stand-in for the host IDE's language type.
package com.intellij.lang

open class Language(val id: String)
