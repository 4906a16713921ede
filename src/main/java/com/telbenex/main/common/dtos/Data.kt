package com.telbenex.main.common.dtos

import java.io.Serializable

/**
 * Base of the server's data objects.
 */
open class Data : Serializable
