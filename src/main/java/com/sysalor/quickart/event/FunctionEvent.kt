package com.sysalor.quickart.event

/** Asks the template page to open the tool named name (posted sticky). */
class FunctionEvent(val name: String)
