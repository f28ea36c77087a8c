/*
 * Runs the SQL kit's context collector against small shop and crm schemas and checks the DDL items
 * that come back. Each test builds a 2000-character file of five-character referencing elements
 * and places the caret at 1000. The JVM system properties, the ignored-name set and the settings
 * object are global. reset restores all three after every test, so no test depends on the order in
 * which they run.
 */
package com.intellij.ml.llm.sql.completion.cloud

import com.intellij.database.psi.*
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.completion.cloud.context.mainEditor.ContextItem
import com.intellij.ml.llm.core.settings.LLMSettingsManager
import com.intellij.ml.llm.privacy.aiIgnoredNames
import com.intellij.openapi.util.TextRange
import com.intellij.psi.*
import com.intellij.sql.psi.SqlLanguage
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlin.test.*

class SqlCloudCompletionTest {
  private val registryKey = "completion.cloud.context.strategy.sql"
  private val public = DbObject("public", DbDataSource("shop"))
  private val orders = DbTable("orders", public, "id", "total")
  private val customers = DbTable("customers", public, "id")
  private val leads = DbTable("leads", DbObject("main", DbDataSource("crm")), "id")
  private val ordersDdl = "CREATE TABLE public.orders (id, total);\n"
  // Tables of one data source share a single item, concatenated in child order, so orders comes
  // before customers.
  private val shopDdl = ordersDdl + "CREATE TABLE public.customers (id);\n"
  private val crmDdl = "CREATE TABLE main.leads (id);\n"

  @AfterTest
  fun reset() {
    System.clearProperty(registryKey)
    aiIgnoredNames.clear()
    LLMSettingsManager.databaseSchemaReadable = true
  }

  // The caret is at 1000; each element is five characters long.
  private fun collect(vararg elements: Pair<Int, PsiReference>): List<ContextItem> = runBlocking {
    // The elements sit directly under the file, so the stub traverser visits them flat and in
    // argument order.
    val file = PsiFile(TextRange(0, 2000), elements.map { (at, ref) -> PsiElement(TextRange(at, at + 5), references = listOf(ref)) })
    SqlCloudCompletionKit().getContextCollector().collect(CloudCompletionRequest(CloudCompletionRequest.Parameters(file, 1000))).toList()
  }

  private fun ddl(vararg elements: Pair<Int, PsiReference>) = collect(*elements).map { it.content }

  @Test
  fun `SchemaAndRag stays when the registry or the settings name no collector`() {
    // An unknown registry name falls back to the default through the stub's byName.
    System.setProperty(registryKey, "NoSuchCollector")
    val kit = SqlCloudCompletionKit()
    assertSame(SqlLanguage.INSTANCE, kit.languageSettings.language)
    assertEquals("SchemaAndRag", kit.languageSettings.contextCollectionStrategyName)
    kit.languageSettings.contextCollectionStrategyName = "NoSuchCollector"
    assertSame(SqlCollectors.SchemaAndRag, kit.getContextCollector())
  }

  @Test
  fun `referred tables and their siblings come back as DDL, one item per data source`() {
    assertEquals(listOf(
      ContextItem("DbSchema", "Definition", "shop.sql", shopDdl),
      ContextItem("DbSchema", "Definition", "crm.sql", crmDdl),
    ), collect(1000 to PsiPolyVariantReference(listOf(orders, leads))))
  }

  @Test
  fun `the window is 300 characters either side of the caret`() {
    // The window is [700, 1300] and touching ends count: the range 695..700 reaches 700, while
    // 1301..1306 starts past 1300.
    assertEquals(listOf(shopDdl), ddl(695 to PsiReference(orders), 1301 to PsiReference(leads)))
    // The range 694..699 ends before 700, while 1300..1305 touches 1300, so only crm remains.
    assertEquals(listOf(crmDdl), ddl(694 to PsiReference(orders), 1300 to PsiReference(leads)))
  }

  @Test
  fun `an ignored object is skipped and the walk does not climb past it`() {
    aiIgnoredNames += "customers"
    assertEquals(listOf(ordersDdl), ddl(1000 to PsiReference(orders)))
    aiIgnoredNames += "total"
    // The last child of orders is its column total; with total ignored, nothing comes back, not
    // even the orders table.
    assertEquals(emptyList(), ddl(1000 to PsiReference(orders.getDasChildren(null).last())))
  }

  @Test
  fun `the first table over the token limit stops the walk`() {
    // With 3000 column names, wide's DDL runs to thousands of cl100k tokens. orders at 990 is
    // kept, wide at 995 stops the walk, and customers never appears.
    val wide = DbTable("wide", public, *Array(3000) { "column$it" })
    assertEquals(listOf(ordersDdl), ddl(990 to PsiReference(orders), 995 to PsiReference(wide), 1000 to PsiReference(customers)))
  }

  @Test
  fun `nothing is collected when the schema may not be read`() {
    LLMSettingsManager.databaseSchemaReadable = false
    assertEquals(emptyList(), collect(1000 to PsiReference(orders)))
  }

  @Test
  fun `no SQL experiments are registered`() {
    assertEquals(emptyList(), SqlExperimentConnector().connect("SQL"))
  }
}
