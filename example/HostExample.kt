// Plays the host: builds a database and a SQL file, then calls the SQL kit and experiment connector.
package example

import com.intellij.database.psi.*
import com.intellij.ml.llm.completion.cloud.CloudCompletionRequest
import com.intellij.ml.llm.sql.completion.cloud.SqlCloudCompletionKit
import com.intellij.ml.llm.sql.completion.cloud.SqlExperimentConnector
import com.intellij.openapi.util.TextRange
import com.intellij.psi.*
import kotlinx.coroutines.runBlocking

fun main(args: Array<String>) = runBlocking {
  // Building an object with a parent adds it to that parent's children. So public joins shop, and
  // each table gets one child per column name.
  val public = DbObject("public", DbDataSource("shop"))
  val orders = DbTable("orders", public, "id", "customer_id", "total")
  val customers = DbTable("customers", public, "id", "name")
  val leads = DbTable("leads", DbObject("main", DbDataSource("crm")), "id", "email")

  val filler = "-- monthly report\n"
  // Each filler line is 18 characters long. With 198 characters of filler first, orders starts at
  // 212 and (id) at 240, leads starts at 781, and the whole text is 991 characters.
  val sql = filler.repeat(11) + "SELECT * FROM orders JOIN customers USING (id);\n" +
    filler.repeat(29) + "SELECT email FROM leads;\n" + filler.repeat(11)
  fun element(word: String, reference: PsiReference) =
    sql.indexOf(word).let { PsiElement(TextRange(it, it + word.length), references = listOf(reference)) }
  val file = PsiFile(TextRange(0, sql.length), listOf(
    element("orders", PsiReference(orders)),
    element("(id)", PsiPolyVariantReference(listOf(orders, customers))),
    element("leads", PsiReference(leads)),
  ))
  // The default caret is 991 / 2 = 495. With the tests' 300-character window that covers [195,
  // 795], which reaches all three elements. A non-numeric argument throws NumberFormatException.
  val caret = args.firstOrNull()?.toInt() ?: (sql.length / 2)

  val kit = SqlCloudCompletionKit()
  println("strategy: ${kit.languageSettings.contextCollectionStrategyName}")
  // Per the tests, the flow yields one item per data source, and each is printed as its file name
  // followed by its DDL.
  kit.getContextCollector().collect(CloudCompletionRequest(CloudCompletionRequest.Parameters(file, caret))).collect {
    println("${it.fileName}:\n${it.content}")
  }
  println("experiments: ${SqlExperimentConnector().connect("SQL")}")
}
