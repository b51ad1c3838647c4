package unnamed;

/**
 * Receives the state flags (for example 512 when a popup opens or closes) that the input state,
 * the candidates and the speech handler pass on to the keyboard view.
 */
public interface CandidateBarListener {
    void setState(int state);
}
