// Stand-in for the host IDE's database model.
package com.intellij.database.psi

import com.intellij.psi.PsiElement

open class DbObject(val name: String, val dasParent: DbObject?) : PsiElement() {
  private val dasChildren = mutableListOf<DbObject>()

  init {
    dasParent?.dasChildren?.add(this)
  }

  val dataSource: DbDataSource get() = dasParent?.dataSource ?: this as DbDataSource

  /**
   * The kind argument is ignored here, whereas the platform model filters children by object kind.
   */
  fun getDasChildren(kind: Any?): List<DbObject> = dasChildren
}

class DbDataSource(name: String) : DbObject(name, null)

class DbTable(name: String, parent: DbObject, vararg columns: String) : DbObject(name, parent) {
  init {
    columns.forEach { DbObject(it, this) }
  }
}
