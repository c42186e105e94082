// Stands in for the utility library's own way to its application context (com.blankj.utilcode's
// app holder): the stand-ins below take no context, so they ask ActivityThread for it.
package com.blankj.utilcode.util

import android.app.Application

internal fun utilApp(): Application =
    Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null) as Application
