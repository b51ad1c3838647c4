/*
 * Three hooks keyed by direction: one commit notice and two yes-or-no queries.
 */
package unnamed;

public interface CandidateFilter {
    void onCandidateCommit(Direction direction, String text);
    boolean isCandidateAllowed(Direction direction, int keyCode);
    boolean isCandidateAccepted(Direction direction);
}
