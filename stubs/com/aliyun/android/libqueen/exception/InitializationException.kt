// Stand-in for the Aliyun Queen SDK's init exception (see ../QueenEngine.kt).
package com.aliyun.android.libqueen.exception

class InitializationException(message: String) : Exception(message)
