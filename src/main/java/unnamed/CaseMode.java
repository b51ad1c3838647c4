/*
 * Three letter-case modes that MetaState.getCaseMode returns.
 */
package unnamed;

public enum CaseMode
{
    LOWER,
    UPPER,
    CAP_LOCK;
}
