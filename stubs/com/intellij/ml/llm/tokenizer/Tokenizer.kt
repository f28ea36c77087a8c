// Stand-in for the host plug-in's tokenizer service, counting with jtokkit's cl100k_base.
package com.intellij.ml.llm.tokenizer

import com.knuddels.jtokkit.Encodings
import com.knuddels.jtokkit.api.EncodingType

fun interface Tokenizer {
  fun count(text: String): Int
}

object TokenizerAccessPointService {
  private val encoding = Encodings.newDefaultEncodingRegistry().getEncoding(EncodingType.CL100K_BASE)

  fun getInstance() = this

  fun getTokenizer() = Tokenizer { encoding.countTokens(it) }
}
