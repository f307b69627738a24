package counter

/**
 * How many of the app's activities are started; LifecycleApplication keeps it.
 */
class ActivityCounter {
    var count = 0
}
