/*
 * Writes formatted log records to a rotating set of files in the given directory. Each publish is
 * handed to one background thread, so the caller never waits on the disk write.
 */
package com.norrorio.android.logging

import com.google.common.util.concurrent.ThreadFactoryBuilder
import java.io.File
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.logging.LogRecord

/**
 * Keeps up to 5 files of 52428800 bytes (50 MiB) each and appends to existing ones; %g numbers the
 * rotation generation and %u keeps concurrent handlers apart.
 */
class FileHandler(directory: File) :
    java.util.logging.FileHandler(
        File(directory, "log.%g.%u").toString(),
        52428800,
        5,
        true) {
  private val executor: ExecutorService =
      Executors.newSingleThreadExecutor(ThreadFactoryBuilder().setNameFormat("logging")
                                            .setPriority(Thread.MAX_PRIORITY)
                                            .build())

  init {
    this.formatter = FileHandlerFormatter()
  }

  override fun publish(record: LogRecord) {
    // fill in the calling method name
    val sourceClassName = record.sourceClassName

    // There is only one worker thread, so records are written in the order they were published.
    executor.execute { super.publish(record) }
  }
}
