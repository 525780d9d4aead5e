package com.elmerio

import android.app.Application

/**
 * The application base that AppConfige extends.
 */
open class BaseApplication : Application()
