/*
 * Names three touch phases: idle, start and end.
 */
package unnamed;

public enum TouchPhase
{
    IDLE, START, END
}
