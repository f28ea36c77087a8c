/*
 * Builds database-schema context for SQL cloud completion. It resolves references in PSI elements
 * near the caret and keeps the targets that are database objects. From those it walks
 * breadth-first through children and parents, collecting table definitions grouped by data source
 * until a token budget runs out. Each data source becomes one ContextItem named after it with a
 * ".sql" suffix. The settings check comes first, and all PSI work runs inside one read action.
 */
package com.intellij.ml.llm.sql.completion.cloud

import com.intellij.database.psi.DbDataSource
import com.intellij.database.psi.DbObject
import com.intellij.database.psi.DbTable
import com.intellij.database.util.DatabaseDefinitionHelper
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextCollector
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextItem
import com.intellij.ml.llm.core.settings.LLMSettingsManager
import com.intellij.ml.llm.privacy.isAiIgnoreBlocked
import com.intellij.ml.llm.tokenizer.Tokenizer
import com.intellij.ml.llm.tokenizer.TokenizerAccessPointService
import com.intellij.openapi.application.readAction
import com.intellij.psi.PsiFile
import com.intellij.psi.PsiPolyVariantReference
import com.intellij.psi.ResolveResult
import com.intellij.sql.psi.impl.SqlImplUtil
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.emptyFlow
import java.util.LinkedList

class SqlContextCollector : ContextCollector {
  companion object {
    /**
     * This is half the width of the window around the caret, so offset 1000 scans elements that
     * intersect 700..1300.
     */
    private const val CONTEXT_COLLECTION_ALLOW_CHAR_DISTANCE = 300
    /**
     * This caps the total tokens of all collected table definitions together.
     */
    private const val CONTEXT_COLLECTION_MAX_TOKENS_COUNT = 3_000
  }

  override fun getId(): String = "SqlContextCollector"

  /**
   * A null from collectDatabaseContext, which happens when schema reading is not allowed, becomes
   * an empty flow.
   */
  override suspend fun collect(request: CloudCompletionRequest): Flow<ContextItem> = collectDatabaseContext(request)?.asFlow() ?: emptyFlow()

  private suspend fun collectDatabaseContext(request: CloudCompletionRequest): List<ContextItem>? {
    if (!LLMSettingsManager.getInstance().canReadDatabaseSchema()) return null
    val tokenizer = TokenizerAccessPointService.getInstance().getTokenizer()
    // Resolution and definition generation need the read lock, and each data source's accumulated
    // text becomes a single item.
    return readAction {
      collectInfoFromUsedDatabaseObjects(request.parameters.offset, request.parameters.file, tokenizer, CONTEXT_COLLECTION_ALLOW_CHAR_DISTANCE, CONTEXT_COLLECTION_MAX_TOKENS_COUNT)
        .map { (dataSource, builder) ->
          ContextItem(
            "DbSchema",
            "Definition",
            "${dataSource.name}.sql",
            builder.toString(),
          )
        }
    }
  }

  private fun collectInfoFromUsedDatabaseObjects(offset: Int, file: PsiFile, tokenizer: Tokenizer, allowCharDistance: Int, tokensLimit: Int): Map<DbDataSource, StringBuilder> {
    // Near the start of the file the range can begin below zero; only overlap with element ranges
    // is tested.
    val definitionRange = offset - allowCharDistance..offset + allowCharDistance
    // Collecting into a set drops duplicates when several references resolve to the same object.
    val nearestDatabaseObjects = SqlImplUtil.sqlTraverser(file)
      .onRange { it.textRange.intersects(definitionRange.start, definitionRange.endInclusive) }
      .asSequence()
      .flatMap { element ->
        element.references.asSequence().flatMap {
          // Every target of a poly-variant reference is kept, and null targets from either branch
          // are removed later by filterIsInstance.
          if (it is PsiPolyVariantReference) {
            it.multiResolve(false).asSequence().map(ResolveResult::getElement)
          }
          else {
            sequenceOf(it.resolve())
          }
        }
      }.filterIsInstance<DbObject>()
      .toSet()
    return collectInfoFromDataSources(nearestDatabaseObjects, tokenizer, tokensLimit)
  }

  // Breadth-first walk over related database objects, collecting table definitions until the token limit is exceeded
  private fun collectInfoFromDataSources(dbObjects: Collection<DbObject>, tokenizer: Tokenizer, tokensLimit: Int): Map<DbDataSource, StringBuilder> {
    val dataSourceToDefinitionMap = mutableMapOf<DbDataSource, StringBuilder>()
    var tokensCount = 0
    // The starting objects are marked as seen up front so they are not queued again when reached
    // as a child or parent.
    val observed = HashSet<DbObject>(dbObjects)
    val queue = LinkedList<DbObject>().apply {
      addAll(dbObjects)
    }
    while (queue.isNotEmpty()) {
      val dbObject = queue.removeFirst()
      // The continue also skips queueing the parent, so the walk never climbs past a blocked
      // object.
      if (isAiIgnoreBlocked(dbObject)) continue
      when (dbObject) {
        is DbTable -> {
          // Tables are leaves: their children are not expanded, but their parent is still queued
          // below.
          val definition = DatabaseDefinitionHelper.generateDefinition(dbObject, StringBuilder()).toString()
          tokensCount += tokenizer.count(definition)
          // The count is added before the check, so with 2,800 tokens used, a 300-token table
          // gives 3,100 > 3,000; it is left out and the whole walk stops.
          if (tokensCount > tokensLimit) {
            break
          }
          // Definitions for the same data source are appended in visit order.
          dataSourceToDefinitionMap.getOrPut(dbObject.dataSource) { StringBuilder() }.append(definition)
        }
        else -> {
          // Non-table objects such as columns or schemas expand into their unseen children.
          for (child in dbObject.getDasChildren(null)) {
            if (observed.add(child as DbObject)) {
              queue.addLast(child)
            }
          }
        }
      }
      (dbObject.dasParent as? DbObject)?.let { parent ->
        if (observed.add(parent)) {
          queue.addLast(parent)
        }
      }
    }
    // Only data sources with at least one included table appear.
    return dataSourceToDefinitionMap
  }
}
