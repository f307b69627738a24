/*
 * Empty abstract base type for timeline items; declares no members.
 */
package app.timeline;

public abstract class TimelineItem {
}
