package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

/** The common base of the project's effect entities (stored with the project). */
open class BaseEntity : Serializable
