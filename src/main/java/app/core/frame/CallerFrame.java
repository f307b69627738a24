/*
 * Declares a frame that can hand back its caller's frame, so frames link into a chain.
 */
package app.core.frame;

public interface CallerFrame {

    CallerFrame getCallerFrame();
}
