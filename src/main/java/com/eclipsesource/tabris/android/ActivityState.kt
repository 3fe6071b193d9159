package com.eclipsesource.tabris.android

/**
 * The lifecycle steps of the activity that native objects are told of.
 */
enum class ActivityState { START, RESUME, PAUSE, STOP, DESTROY, CONFIGURATION }
