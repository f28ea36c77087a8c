// Stand-in for the host IDE's read action: runs the action at once.
package com.intellij.openapi.application

suspend fun <T> readAction(action: () -> T): T = action()
