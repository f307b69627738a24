package callback

/** The material list's continue callback (MaterialAdapter.listener). Written from its callers; they call no member. */
interface ContinueListener
