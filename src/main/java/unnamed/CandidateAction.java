/*
 * Actions for a candidate word, chosen by lookupCandidate and applied by setCandidate.
 */
package unnamed;

/**
* 词条相关操作
*/
public enum CandidateAction {
    Recover,
    Delete,
    Remember,
    Unaltered,
    AttachContact
}
