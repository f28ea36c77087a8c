// Stand-in for the host IDE's SQL tree walker: pre-order, not entering an element that fails the condition.
package com.intellij.sql.psi.impl

import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile

object SqlImplUtil {
  fun sqlTraverser(file: PsiFile) = SqlTraverser(listOf(file))

  class SqlTraverser(private val roots: List<PsiElement>) {
    fun onRange(condition: (PsiElement) -> Boolean): List<PsiElement> =
      roots.filter(condition).flatMap { listOf(it) + SqlTraverser(it.children).onRange(condition) }
  }
}
