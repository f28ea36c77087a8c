// Stand-in for the host IDE's syntax tree.
package com.intellij.psi

import com.intellij.openapi.util.TextRange

open class PsiElement(
  val textRange: TextRange = TextRange(0, 0),
  val children: List<PsiElement> = emptyList(),
  val references: List<PsiReference> = emptyList(),
)

class PsiFile(textRange: TextRange, children: List<PsiElement>) : PsiElement(textRange, children)

open class PsiReference(private val target: PsiElement?) {
  fun resolve(): PsiElement? = target
}

class PsiPolyVariantReference(private val targets: List<PsiElement>) : PsiReference(targets.singleOrNull()) {
  fun multiResolve(incompleteCode: Boolean): List<ResolveResult> = targets.map(::ResolveResult)
}

/**
 * Has no isValidResult, which the platform ResolveResult interface also declares.
 */
class ResolveResult(private val element: PsiElement?) {
  fun getElement(): PsiElement? = element
}
