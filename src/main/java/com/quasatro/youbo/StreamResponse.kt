/*
 * Runs the OkHttp call off the main thread and parses its body as a server-sent event stream,
 * passing message data to appendAiChunk and error data to showAiError. Memory ids from a response
 * header are turned into titles before the stream is read. Canceling the call stops reading and
 * suppresses both finalizing and error reporting.
 */
package com.quasatro.youbo

import com.quasatro.youbo.api.AiMemoryRepository
import com.quasatro.youbo.utils.FileLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Call

internal suspend fun AiChatFragment.streamResponse(call: Call) = withContext(Dispatchers.IO) {
    try {
        val response = call.execute()
        
        val memoryIdsHeader = response.header("X-Ai-Memory-Ids").orEmpty()
        // Blank entries are dropped, so a missing header or "a,,b" gives no lookup or [a, b].
        val memoryIds = memoryIdsHeader.split(',').filter { it.isNotBlank() }
        if (memoryIds.isNotEmpty()) {
            // The response is closed before rethrowing because the outer catch cannot reach it.
            val summary = try { AiMemoryRepository.list() } catch (e: Exception) { response.close(); throw e }
            // Ids with no matching item are skipped, so there can be fewer titles than ids.
            currentMemoryTitles = memoryIds.mapNotNull { id ->
                summary.items.find { it.memoryId == id }?.title
            }
        }

        try {
            FileLogger.d("AiChatStream", "response code=${response.code} contentType=${response.body?.contentType()}")

            if (!response.isSuccessful) {
                updateAiMessage("请求失败，请稍后重试")
                response.close()
                return@withContext
            }

            val body = response.body
            if (body == null) {
                updateAiMessage("响应为空")
                response.close()
                return@withContext
            }

            val reader = body.source()

            var eventName: String? = null
            val dataBuffer = StringBuilder()

            // A blank line ends an event: data goes to appendAiChunk for "message", which is the
            // default, or to showAiError for "error". Other event names are dropped, and the
            // buffer and name reset either way.
            fun emitEvent() {
                val event = eventName ?: "message"
                val data = dataBuffer.toString()
                dataBuffer.setLength(0)
                
                if (event == "message") {
                    if (data.isNotEmpty()) appendAiChunk(data)
                } else if (event == "error") {
                    if (data.isNotEmpty()) showAiError(data)
                }
                eventName = null
            }

            // Checking for cancellation on each line lets a cancel stop reading between lines.
            while (!reader.exhausted() && !call.isCanceled()) {
                val line = reader.readUtf8Line() ?: break
                val logLine = if (line.length > 500) line.substring(0, 500) + "…" else line
                FileLogger.d("AiChatStream", "sse: $logLine")
                
                when {
                    line.isEmpty() -> emitEvent()
                    line.startsWith("event:") -> eventName = line.removePrefix("event:").trim()
                    line.startsWith("data:") -> {
                        val part = line.removePrefix("data:")
                        // Several data lines are joined with newlines, so "data:a" and "data:b"
                        // give "a\nb".
                        if (dataBuffer.isNotEmpty()) dataBuffer.append('\n')
                        if (part.isEmpty() && dataBuffer.isEmpty()) {
                            dataBuffer.append('\n')
                        } else {
                            dataBuffer.append(part)
                        }
                        if (eventName.isNullOrEmpty()) eventName = "message"
                    }
                }
            }

            response.close()
            // finalizeAiStream runs only when the stream ended without a cancel.
            if (!call.isCanceled()) {
                finalizeAiStream()
            }
        } catch (e: Exception) {
            response.close()
            if (call.isCanceled()) {
                // Canceled
            } else {
                // aiStreaming is reset only for failures that are not cancels.
                aiStreaming = false
                showAiError(e.message)
            }
        }
    } catch (e: Exception) {
        if (call.isCanceled()) {
            // Canceled
        } else {
            aiStreaming = false
            showAiError(e.message)
        }
    }
}
