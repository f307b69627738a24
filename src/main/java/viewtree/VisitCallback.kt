package viewtree

/** The visitor handed to ExoBridge.dispatchVisitByZOrder (app.tasks.ViewVisitor visits each child). */
interface VisitCallback
