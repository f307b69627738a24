/*
 * Empty singleton with no members, so it holds no state or behavior.
 */
package com.obsavel.lib_nettemplate.templatenet

object FileUtil
